/*
 * Request naming a room and a target user id; type is a boxed Integer that may stay null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.api.request.ApiRequest;

public class RoomTargetRequest extends ApiRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public Integer type;
    @SerializedName("toUid")
    public String toUid;
}
