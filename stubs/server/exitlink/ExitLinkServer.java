/*
 * Replacement for the exit screen's exitlink server, which can't be had here (JDK only).
 * A POST to /apps/exitlink.php answers with the apps of the JSON data file; a GET serves a file
 * of the folder, such as the app_icon images.
 * Start: java stubs/server/exitlink/ExitLinkServer.java DATA.json FOLDER [PORT, default 80]
 */
package exitlink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ExitLinkServer {

    /** Serves on 127.0.0.1 at the port until the returned server is stopped. */
    public static HttpServer start(Path data, Path folder, int port) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1)).normalize();
            if (method.equals("POST") && path.equals("/apps/exitlink.php")) {
                send(exchange, 200, Files.readAllBytes(data));
            } else if (method.equals("GET") && file.startsWith(root) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Paths.get(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 80);
    }
}
