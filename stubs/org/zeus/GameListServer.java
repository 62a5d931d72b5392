// Stand-in for the game-list server: a local HTTP server that answers every game-list request
// with the games of the catalogue file it is given (a JSON array, read anew for each request) as
// {"data":[...]}, and serves /images/<name> from the catalogue's folder.
// Run: java org.zeus.GameListServer <port> <catalogue.json>; point the app at it with
// -Dgamecenter.url=<printed url>.
package org.zeus;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GameListServer {
    private final HttpServer server;

    private GameListServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static GameListServer start(int port, String cataloguePath) throws IOException {
        final File catalogue = new File(cataloguePath);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                System.out.println("GameListServer " + exchange.getRequestURI());
                byte[] body;
                if (path.startsWith("/images/")) {
                    File image = new File(catalogue.getAbsoluteFile().getParentFile(),
                            new File(path).getName());
                    body = image.isFile() ? Files.readAllBytes(image.toPath()) : null;
                } else {
                    String games = new String(Files.readAllBytes(catalogue.toPath()),
                            StandardCharsets.UTF_8);
                    body = ("{\"data\":" + games + "}").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                }
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
        });
        server.start();
        return new GameListServer(server);
    }

    /** The game-list URL to give the app as the gamecenter.url setting. */
    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort()
                + "/v1/games";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameListServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("GameListServer on " + server.getUrl());
    }
}
