/*
 * Request body carrying a single text field under the JSON key content.
 */
package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.api.request.ApiRequest;

public class RoomTextContent extends ApiRequest {
    @SerializedName("content")
    public String content;
}
