// Stand-in for the app's news server, which is not part of this repo (see the README).
package news;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NewsServer {
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]), Integer.parseInt(args[2]));
    }

    public static HttpServer start(int port, Path messagesFile, int intervalMin) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/messages", exchange -> {
            long since = Long.parseLong(exchange.getRequestURI().getQuery().replace("since=", ""));
            StringBuilder messages = new StringBuilder();
            long latest = 0;
            for (String message : Files.readAllLines(messagesFile)) {
                Matcher id = ID.matcher(message);
                if (id.find()) {
                    latest = Math.max(latest, Long.parseLong(id.group(1)));
                    if (Long.parseLong(id.group(1)) > since) {
                        messages.append(messages.length() == 0 ? "" : ",").append(message);
                    }
                }
            }
            byte[] body = ("{\"messages\":[" + messages + "],\"latest\":" + latest + ",\"interval_min\":" + intervalMin + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
