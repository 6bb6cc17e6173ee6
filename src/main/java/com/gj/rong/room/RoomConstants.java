/*
 * Holds room constants; SHOW_TAG's value is identical to its name.
 */
package com.gj.rong.room;

/**
 * 关于房间的常量
 */
public final class RoomConstants {
    public final static String SHOW_TAG = "SHOW_TAG";
}
