package com.lormedex.calridex.live.model;

/**
 * A gift of the gift list (ChatContract); its members come with the screens that use it.
 */
public class LiveGift {
}
