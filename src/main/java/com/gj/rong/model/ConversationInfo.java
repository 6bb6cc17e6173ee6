package com.gj.rong.model;

/**
 * The other party of an open conversation (ChatContract).
 */
public class ConversationInfo {
}
