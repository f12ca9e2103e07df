/*
 * Stand-in for the game's pay order server (GET /vresinfoNew), which is not rebuilt: on 127.0.0.1:8998, where
 * stubs/hosts points pay.example. With storeId, cpkey, appId, storeOrder and orderAmount it makes an order
 * number and an access key from them; without them it gives no order.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayOrderServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8998), 0);
        server.createContext("/vresinfoNew", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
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
