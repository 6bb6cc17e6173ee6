package com.gj.basemodule.db.model;

/**
 * A gift kept in the gift history: what was given, how many, by whom, and its effect.
 */
public class GiftRecord {
    public String num;
    public String effect;
    public String comboNum;
    public String giftId;
    public String giftName;
    public String price;
    public String giftUrl;
    public String sendId;
    public String sendName;
    public String sendAvatar;
    public int showType;
}
