package com.gj.rong.message;

/**
 * The display state of an IM message: its send status (1 sending, 2 sent, 3 failed).
 */
public class MessageInfo {
    private final int status;

    public MessageInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
