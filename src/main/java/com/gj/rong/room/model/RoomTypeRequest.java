package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.http.request.BaseRequest;

/**
 * Extends BaseRequest, not RequestParams. type is a primitive, so it defaults to 0.
 */
public class RoomTypeRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("roomId")
    public String roomId;
}
