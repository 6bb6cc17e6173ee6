/* Stand-in for Tencent LiteAV's TXVodPlayConfig (not served): the player's cache settings (the stand-in caches nothing). */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int items) {
        maxCacheItems = items;
    }
}
