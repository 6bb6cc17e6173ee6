package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.http.request.RequestParams;

/**
 * type is a boxed Integer, so it can stay null when not set.
 */
public class RoomTargetRequest extends RequestParams {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public Integer type;
    @SerializedName("toUid")
    public String toUid;
}
