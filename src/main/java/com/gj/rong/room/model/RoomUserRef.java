/*
 * Request pairing a room id with a user id, both sent under their Gson names.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.api.request.ApiRequest;

public class RoomUserRef extends ApiRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("uid")
    public String uid;
}
