package com.gj.rong.model;

/**
 * An item of a conversation list: the other user, what the last message says and the unread count.
 */
public class ChatItem {
    public String userId;
    public String nickname;
    public String avatar;
    public CharSequence summary;
    /** The summary's colour; 0: the row's own. */
    public int summaryColor;
    /** When the last message came, in milliseconds. */
    public long time;
    public int unread;
}
