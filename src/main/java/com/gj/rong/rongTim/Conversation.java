package com.gj.rong.rongTim;

/**
 * A conversation, in RongCloud's shape.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP
    }
}
