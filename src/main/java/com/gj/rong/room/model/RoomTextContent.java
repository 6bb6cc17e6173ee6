package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import lib.network.core.http.request.RequestParams;

/**
 * Request parameters carrying a single "content" text field.
 */
public class RoomTextContent extends RequestParams {
    @SerializedName("content")
    public String content;
}
