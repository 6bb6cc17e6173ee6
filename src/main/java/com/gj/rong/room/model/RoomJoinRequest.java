/*
 * Join request for a room by id. type and needExtraInfo are boxed Integers, so either can be left
 * null instead of 0.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.api.request.ApiRequest;

public class RoomJoinRequest extends ApiRequest {
    @SerializedName("roomId")
    public String roomId;

    @SerializedName("type")
    public Integer type;

    @SerializedName("needExtraInfo")
    public Integer needExtraInfo;
}
