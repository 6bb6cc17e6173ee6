package com.gj.rong.bean;

/** A banner of a list screen (PickupViewContract.onBannerLoaded). */
public class Banner {
}
