package com.gj.rong.room.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import lib.network.core.http.annotation.ContentType;
import lib.network.core.http.annotation.PartName;
import lib.network.core.api.request.ApiRequest;

public class RoomMessageRequest extends ApiRequest {
    @SerializedName("roomId")
    public String roomId;
    @SerializedName("type")
    public String type;
    @SerializedName("toUid")
    public String toUid;
    @SerializedName("message")
    public String message;
    @SerializedName("md5")
    public String md5;
    @PartName("pic")
    @ContentType("image/*")
    public File file;
    /**
     * Primitive int, so it is 0 unless set.
     */
    @SerializedName("isTop")
    public int isTop;
    @SerializedName("gif")
    public String gif;
}
