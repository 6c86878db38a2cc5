// Stand-in for the GitHub API and its raw file host: serves the folder github/, answering a
// request for /X with the file X.json, else the file X, else 404.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class GitHubStandIn {
    static void start(Path root, int port) throws IOException {
        Path base = root.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, base));
        server.start();
    }

    private static void handle(HttpExchange exchange, Path base) throws IOException {
        Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        Path json = file.resolveSibling(file.getFileName() + ".json");
        Path found = !file.startsWith(base) ? null : Files.isRegularFile(json) ? json : Files.isRegularFile(file) ? file : null;

        byte[] body = found == null ? "{\"message\": \"Not Found\"}".getBytes() : Files.readAllBytes(found);
        exchange.getResponseHeaders().set("Content-Type", found == json ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(found == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
