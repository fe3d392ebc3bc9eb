// Stand-in for the station feed server, which can't be had here: serves the sample feed
// stubs/feed/stations.json at the address that the url string names, on this machine.
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FeedServer {
    public static HttpServer start() throws IOException {
        byte[] feed = Files.readAllBytes(Paths.get("stubs/feed/stations.json"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/stations", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(feed);
            }
        });
        server.start();
        return server;
    }
}
