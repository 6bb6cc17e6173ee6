package com.gj.rong.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a gift sent: the sender's balance after it, the intimacy with the
 * receiver after it, and the gift as the gift message carries it.
 */
public class SendGiftResult {
    @SerializedName("balance")
    public String balance;
    @SerializedName("intimacy")
    public int intimacy;
    @SerializedName("gift")
    public GiftInfo giftInfo;
}
