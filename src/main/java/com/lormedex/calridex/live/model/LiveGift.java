package com.lormedex.calridex.live.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift of the gift list: what it costs and how the panel shows it. pkgItemsetId marks a gift
 * of the user's backpack (num of them left).
 */
public class LiveGift {
    @SerializedName("id")
    public String id;
    @SerializedName("pkgItemsetId")
    public String pkgItemsetId;
    @SerializedName("showType")
    public int showType = 1;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public String num;
    @SerializedName("price")
    public String price;
    @SerializedName("cornerMark")
    public String cornerMark;
    @SerializedName("imgPreview")
    public String imgPreview;
    /** Picked in the panel (not from the server). */
    public transient boolean isSelected;
}
