// Stand-in for the ad network's server, which can't be had: answers the game's ad
// requests (POST /ad) with the ads in stubs/ads, one after the other, serves the banner
// picture and prints each tracking hit. Start it from the project folder:
//     java stubs/AdServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class AdServer {

    private static final File ADS = new File("stubs/ads");
    private static int served = 0;

    public static void main(String[] args) throws IOException {
        File[] ads = ADS.listFiles((dir, name) -> name.endsWith(".txt"));
        Arrays.sort(ads);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/ad", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes());
            File ad = ads[served++ % ads.length];
            System.out.println("ad request " + exchange.getRequestURI().getQuery() + " [" + request + "]: " + ad.getName());
            answer(exchange, "text/plain", Files.readAllBytes(ad.toPath()));
        });
        server.createContext("/banner.png", exchange ->
            answer(exchange, "image/png", Files.readAllBytes(new File(ADS, "banner.png").toPath())));
        server.createContext("/track/", exchange -> {
            System.out.println("tracking hit " + exchange.getRequestURI());
            answer(exchange, "text/plain", new byte[0]);
        });
        server.start();
        System.out.println("ad server on http://localhost:8765/ad");
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
