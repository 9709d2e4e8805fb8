/*
 * A Java-WebSocket client that logs what arrives and sends small JSON device messages. Screens set
 * onPause from the UI thread. Every close reads that flag twice: once when the close arrives, and
 * again on a new thread after a 3 s main-thread delay, before calling reconnect().
 */
package org.telegram.pantalk.socket;

import android.content.Context;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.telegram.messenger.AndroidUtilities;

/**
 * The mining socket, at the pantalk.socket setting, by default on the mining host. A socket that
 * drops while the screen is not paused connects again.
 */
public class PandoMiningWebSocket extends WebSocketClient {

    private final String uuid;
    /**
     * volatile because it is written on the UI thread and read on the socket thread and on the
     * reconnect thread.
     */
    private volatile boolean onPause;

    public PandoMiningWebSocket(Context context, String url, String uuid) {
        super(URI.create(url));
        this.uuid = uuid;
    }

    public static String getMiningWebSocketUrl() {
        return System.getProperty("pantalk.socket", "wss://mining.example:9443/ws/mining");
    }

    /**
     * Set this to true before closing the socket; otherwise the close schedules a reconnect.
     */
    public void setOnPause(boolean onPause) {
        this.onPause = onPause;
    }

    /**
     * Sends {"type": type, "uuid": uuid} as text; the uuid given to the constructor appears only
     * in log lines.
     */
    public void sendDeviceData(String type, String uuid) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("uuid", uuid);
        send(data.toString());
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Logger.d("mining socket open " + uuid);
    }

    @Override
    public void onMessage(String message) {
        Logger.d(message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Logger.d("mining socket closed " + code + " " + reason);
        if (!onPause) {
            // reconnect() may not run on the socket's own thread.
            AndroidUtilities.runOnUIThread(() -> new Thread(() -> {
                // Checked again after the 3 s wait, so a pause that arrives during the wait
                // cancels the reconnect.
                if (!onPause) {
                    reconnect();
                }
            }).start(), 3000);
        }
    }

    @Override
    public void onError(Exception ex) {
        Logger.e(ex, "mining socket");
    }
}
