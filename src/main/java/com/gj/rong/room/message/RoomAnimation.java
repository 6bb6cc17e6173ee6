package com.gj.rong.room.message;

/** The animation of a room game message (JSON "animation"); the app reads none of its fields. */
public class RoomAnimation {
}
