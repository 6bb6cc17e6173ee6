package com.gj.rong.bean;

/** A banner of a list screen (PickupViewContract.onBannerLoaded); none are loaded yet. */
public class Banner {
}
