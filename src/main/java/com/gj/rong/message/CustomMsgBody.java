package com.gj.rong.message;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message content that is itself JSON; msgType names its kind (e.g. "CardMsg").
 */
public class CustomMsgBody {
    @SerializedName("msgType")
    private String msgType;

    public String getMsgType() {
        return msgType;
    }
}
