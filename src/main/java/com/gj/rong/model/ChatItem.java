package com.gj.rong.model;

/**
 * An item of a conversation list (ChatContract); its members come with the screens that use it.
 */
public class ChatItem {
}
