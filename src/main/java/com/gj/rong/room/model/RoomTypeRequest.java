package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.api.request.ApiRequest;

/**
 * Extends ApiRequest. type is a primitive, so it defaults to 0.
 */
public class RoomTypeRequest extends ApiRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("roomId")
    public String roomId;
}
