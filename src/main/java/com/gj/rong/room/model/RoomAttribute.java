/*
 * Request body that names an attribute by type, with a boxed Integer value that may stay null.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.api.request.ApiRequest;

public class RoomAttribute extends ApiRequest {

    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public Integer value;
}
