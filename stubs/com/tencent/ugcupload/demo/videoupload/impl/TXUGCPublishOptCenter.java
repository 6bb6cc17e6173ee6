/*
 * Stand-in for Tencent VOD's upload optimiser (vendor code, not served): it refreshes its upload
 * routes when the network changes; here it counts the refreshes.
 */
package com.tencent.ugcupload.demo.videoupload.impl;

public class TXUGCPublishOptCenter {
    private static final TXUGCPublishOptCenter instance = new TXUGCPublishOptCenter();
    private int refreshes;

    public static TXUGCPublishOptCenter getInstance() {
        return instance;
    }

    public synchronized void reFresh() {
        refreshes++;
    }

    public synchronized int getRefreshCount() {
        return refreshes;
    }
}
