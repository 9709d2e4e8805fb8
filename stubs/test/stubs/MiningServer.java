package stubs;

// Stand-in for the mining server, on this machine, at the pantalk.server and pantalk.socket
// settings: over HTTPS the mining total of a token (stubs/accounts.properties), the wide banners
// (stubs/banners.json) and their images; a TLS websocket that takes the app's device data.

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.channels.ClosedSelectorException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

public class MiningServer {

    private static final Path DIR = Path.of("stubs");

    /** The type and uuid of each device data message received. */
    public final LinkedBlockingQueue<String> deviceData = new LinkedBlockingQueue<>();
    public String banners;
    private final Properties accounts = new Properties();
    private final SSLContext ssl = SSLContext.getDefault();
    private HttpsServer https;
    private final WebSocketServer socket;

    public MiningServer() throws Exception {
        accounts.load(Files.newBufferedReader(DIR.resolve("accounts.properties")));
        banners = Files.readString(DIR.resolve("banners.json"));
        socket = new WebSocketServer(address("pantalk.socket")) {
            @Override
            public void onMessage(WebSocket conn, String message) {
                JsonObject data = new Gson().fromJson(message, JsonObject.class);
                String line = data.get("type").getAsString() + " " + data.get("uuid").getAsString();
                deviceData.add(line);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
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

    /** Starts the HTTPS API; stopApi() takes it down again, so the server is down for the app. */
    public void startApi() throws IOException {
        https = HttpsServer.create(address("pantalk.server"), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/mining/total", exchange -> {
            String sum = accounts.getProperty("" + exchange.getRequestHeaders().getFirst("Authorization"));
            send(exchange, (sum == null ? "{\"data\":[]}" : "{\"data\":[{\"sum\":\"" + sum + "\"}]}").getBytes());
        });
        https.createContext("/api/banner/wide", exchange -> send(exchange, banners.getBytes()));
        https.createContext("/banner/", exchange ->
                send(exchange, Files.readAllBytes(DIR.resolve(Path.of(exchange.getRequestURI().getPath()).getFileName()))));
        https.start();
    }

    public void stopApi() {
        https.stop(0);
    }

    private static InetSocketAddress address(String setting) {
        return new InetSocketAddress("localhost", URI.create(System.getProperty(setting)).getPort());
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public MiningServer start() throws IOException {
        startApi();
        socket.start();
        return this;
    }

    public int openSockets() {
        return socket.getConnections().size();
    }

    public void stop() throws InterruptedException {
        stopApi();
        try {
            socket.stop(1000);
        } catch (ClosedSelectorException e) {
            // the socket server's own thread closed its selector first
        }
    }
}
