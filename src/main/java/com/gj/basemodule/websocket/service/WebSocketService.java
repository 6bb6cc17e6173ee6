package com.gj.basemodule.websocket.service;

import okhttp3.WebSocket;

/**
 * The app's websocket to its server. Signing out and deleting the account close it.
 */
public class WebSocketService {
    private static final WebSocketService instance = new WebSocketService();
    private WebSocket socket;

    public static WebSocketService getInstance() {
        return instance;
    }

    /** Closes the socket if one is open. */
    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, "disconnect");
            socket = null;
        }
    }
}
