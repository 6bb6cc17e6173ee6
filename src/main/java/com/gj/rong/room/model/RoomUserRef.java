package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.http.request.RequestParams;

/**
 * Request parameters naming one user inside one room.
 */
public class RoomUserRef extends RequestParams {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("uid")
    public String uid;
}
