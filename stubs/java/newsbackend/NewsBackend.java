package newsbackend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app news backend, which can't be had here: a small HTTP server on this machine
 * that serves the files in stubs/newsbackend/appinfo/ under /appinfo/. In newsinfo.json, {base} becomes
 * the server's own address, so the image it names is fetched from here too.
 */
public class NewsBackend {
    private static final Path DIR = Paths.get("stubs/newsbackend/appinfo");

    /** Starts the server on the port (0 takes a free one); its base URL is appinfo.home. */
    public static HttpServer start(int port) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/appinfo/";
        server.createContext("/appinfo/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/appinfo/".length());
            Path file = DIR.resolve(name);
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            if (name.endsWith(".json")) {
                body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json" : "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("appinfo.home", base);
        return server;
    }
}
