package com.gj.rong.model;

/**
 * What the gift panel of a conversation shows (ChatContract); its members come with the screens that use it.
 */
public class GiftPanelInfo {
}
