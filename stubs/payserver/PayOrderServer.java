/*
 * Stand-in for the game's pay order server (GET /vresinfoNew), which is not rebuilt: HTTPS on 127.0.0.1:8998,
 * where stubs/hosts points pay.example, with the key of stubs/pay.p12. With storeId, cpkey, appId, storeOrder and
 * orderAmount it makes an order number and an access key from them; without them it gives no order.
 */
package payserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class PayOrderServer {
    public static HttpServer start() throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8998), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/vresinfoNew", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String answer(String query) {
        Map<String, String> request = new HashMap<>();
        for (String pair : String.valueOf(query).split("&")) {
            String[] field = pair.split("=", 2);
            request.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        for (String key : new String[] {"storeId", "cpkey", "appId", "storeOrder", "orderAmount"}) {
            if (request.getOrDefault(key, "").isEmpty())
                return "{\"respCode\":\"400\"}";
        }
        String orderNumber = request.get("storeId") + "-" + request.get("storeOrder");
        String accessKey = Integer.toHexString((request.get("appId") + orderNumber + request.get("orderAmount")
                + request.get("cpkey")).hashCode());
        return "{\"respCode\":\"200\",\"orderNumber\":\"" + orderNumber + "\",\"accessKey\":\"" + accessKey + "\"}";
    }
}
