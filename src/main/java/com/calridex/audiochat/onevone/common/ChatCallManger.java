package com.calridex.audiochat.onevone.common;

/**
 * The state of the one-to-one call of this device.
 */
public final class ChatCallManger {
    private static final ChatCallManger instance = new ChatCallManger();
    private volatile boolean calling;

    private ChatCallManger() {
    }

    public static ChatCallManger getInstance() {
        return instance;
    }

    /** True while a call is up (ringing or talking). */
    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }
}
