/*
 * Keeps one process-wide websocket and drives its lifecycle through connect, disconnect and
 * setCalling, all under the instance's lock. connect opens a socket only when none is held. The
 * listener marks that socket connected on open and forgets it on close or failure, but only while
 * it is still the held socket. A disconnect asked for during a call is remembered and carried out
 * by setCalling(false), unless a connect comes first.
 */
package com.gj.basemodule.websocket.service;

import lib.android.base.log.Logger;
import lib.network.core.api.ApiServiceHolder;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.message.MessageManager;

/**
 * The app's websocket: opened with the signed-in session (the API cookies) at the address of the
 * setting "app.socket.url"; each message goes to MessageManager. While a call screen is up
 * (setCalling), a disconnect waits until the call ends.
 */
public class GPushManager {
    private static final GPushManager instance = new GPushManager();
    private WebSocket socket;
    private boolean connected;
    private boolean calling;
    private boolean disconnectWhenIdle;

    public static GPushManager build() {
        return instance;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        // A new connect cancels a disconnect that is still waiting for the call to end, even when
        // the socket is already open.
        disconnectWhenIdle = false;
        if (socket != null) {
            return;
        }
        String url = System.getProperty("app.socket.url", "ws://127.0.0.1:8087/socket");
        socket = ApiServiceHolder.getService().getClient().newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    public synchronized void disconnect() {
        if (calling) {
            disconnectWhenIdle = true;
        } else if (socket != null) {
            socket.close(1000, "disconnect");
            socket = null;
            connected = false;
        }
    }

    public synchronized void setCalling(boolean calling) {
        this.calling = calling;
        if (!calling && disconnectWhenIdle) {
            disconnectWhenIdle = false;
            disconnect();
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (GPushManager.this) {
                // A late open of a socket that was already replaced or closed does not mark the
                // manager connected.
                connected = socket == webSocket;
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            MessageManager.getInstance().post(text);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            dropped(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.error("GPushManager", "socket failed: " + t, false);
            dropped(webSocket);
        }

        private void dropped(WebSocket webSocket) {
            synchronized (GPushManager.this) {
                // Only the held socket may clear the state: after disconnect and then connect, the
                // old socket's late close leaves the new one in place.
                if (socket == webSocket) {
                    socket = null;
                    connected = false;
                }
            }
        }
    }
}
