package com.gj.rong.model;

/**
 * What the gift panel of a conversation shows (ChatContract).
 */
public class GiftPanelInfo {
}
