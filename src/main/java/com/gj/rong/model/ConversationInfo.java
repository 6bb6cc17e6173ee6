package com.gj.rong.model;

/**
 * The other party of an open conversation (ChatContract); its members come with the screens that use it.
 */
public class ConversationInfo {
}
