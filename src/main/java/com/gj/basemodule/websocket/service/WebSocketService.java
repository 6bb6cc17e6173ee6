package com.gj.basemodule.websocket.service;

/**
 * The app's websocket (GPushManager) under the name some files call it by. Signing out and
 * deleting the account close it.
 */
public class WebSocketService {

    public static GPushManager getInstance() {
        return GPushManager.build();
    }
}
