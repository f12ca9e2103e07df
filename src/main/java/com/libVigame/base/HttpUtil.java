/*
 * Fetches a URL with a plain GET, blocking the caller, and returns the body as UTF-8 text, or null
 * on any I/O failure.
 */
package com.libVigame.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /** GET 请求，返回响应内容，失败时返回 null */
    public static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // An error status of 400 or higher makes getInputStream throw, so that case also gives
            // null.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;)
                    out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
