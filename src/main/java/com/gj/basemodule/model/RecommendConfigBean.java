package com.gj.basemodule.model;

/** The recommend popup's throttle, stored by UserSettings as JSON. */
public class RecommendConfigBean {
    public long time;
    public int count;
    public boolean isNoShow;
}
