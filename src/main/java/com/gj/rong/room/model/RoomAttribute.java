package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.http.request.RequestParams;

/**
 * value is a boxed Integer, so it can be left null instead of defaulting to 0.
 */
public class RoomAttribute extends RequestParams {

    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public Integer value;
}
