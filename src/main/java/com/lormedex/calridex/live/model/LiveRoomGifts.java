package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The gift list of the gift panel.
 */
public class LiveRoomGifts {
    @SerializedName("gifts")
    public List<LiveGift> gifts;
}
