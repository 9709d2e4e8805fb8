package stubs;

// Stand-in for the mining server, on this machine: over HTTPS the mining total of a token from
// stubs/accounts.properties, the wide banners of stubs/banners.json and their images, and a TLS
// websocket that takes the app's device data. Its addresses are the pantalk.server and
// pantalk.socket settings; its certificate is stubs/localhost.p12.

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public class MiningServer {

    private static final Path DIR = Path.of("stubs");

    /** Each device data message received, as its type and uuid. */
    public final LinkedBlockingQueue<String> deviceData = new LinkedBlockingQueue<>();
    public String banners;
    private final Properties accounts = new Properties();
    private final HttpsServer https;
    private final WebSocketServer socket;

    public MiningServer() throws Exception {
        try (FileInputStream in = new FileInputStream(DIR.resolve("accounts.properties").toFile())) {
            accounts.load(in);
        }
        banners = Files.readString(DIR.resolve("banners.json"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("localhost.p12").toFile())) {
            keyStore.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress("localhost", URI.create(System.getProperty("pantalk.server")).getPort()), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/mining/total", exchange -> {
            String sum = accounts.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            send(exchange, "application/json", (sum == null ? "{\"data\":[]}" : "{\"data\":[{\"sum\":\"" + sum + "\"}]}").getBytes(StandardCharsets.UTF_8));
        });
        https.createContext("/api/banner/wide", exchange -> send(exchange, "application/json", banners.getBytes(StandardCharsets.UTF_8)));
        https.createContext("/banner/", exchange -> {
            Path image = DIR.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            send(exchange, "image/png", Files.exists(image) ? Files.readAllBytes(image) : null);
        });

        socket = new WebSocketServer(new InetSocketAddress("localhost", URI.create(System.getProperty("pantalk.socket")).getPort())) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                JsonObject data = new Gson().fromJson(message, JsonObject.class);
                String line = data.get("type").getAsString() + " " + data.get("uuid").getAsString();
                System.out.println("mining server: device data " + line);
                deviceData.add(line);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                ex.printStackTrace();
            }

            @Override
            public void onStart() {
            }
        };
        socket.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        socket.setReuseAddr(true);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    public MiningServer start() {
        https.start();
        socket.start();
        return this;
    }

    public int openSockets() {
        return socket.getConnections().size();
    }

    public void stop() throws InterruptedException {
        https.stop(0);
        socket.stop(1000);
    }
}
