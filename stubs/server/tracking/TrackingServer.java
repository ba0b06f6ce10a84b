/*
 * Stand-in for the tracking server behind BuriedpointService, which can't be had here. It listens
 * on 127.0.0.1 only. time_limit records the "don't show" choice of a session for a limitType;
 * limit_tips answers {"r":1,"code":1} while no such choice is recorded and {"r":1,"code":0} after.
 */
package tracking;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TrackingServer {

    private final HttpServer server;
    private final Set<String> noShow = ConcurrentHashMap.newKeySet();

    public TrackingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/time_limit", exchange -> {
            noShow.add(choice(exchange));
            reply(exchange, "{\"r\":1}");
        });
        server.createContext("/limit_tips", exchange ->
                reply(exchange, "{\"r\":1,\"code\":" + (noShow.contains(choice(exchange)) ? 0 : 1) + "}"));
        server.start();
    }

    /** The base address to give BuriedpointService. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static String choice(HttpExchange exchange) throws IOException {
        JsonObject body = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return body.get("sessionid").getAsString() + "|" + body.get("limitType").getAsString();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
