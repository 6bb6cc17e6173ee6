package com.lormedex.calridex.live.model;

/**
 * The gift list of the gift panel (ChatContract); its members come with the screens that use it.
 */
public class LiveRoomGifts {
}
