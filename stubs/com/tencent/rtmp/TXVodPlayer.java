/*
 * Stand-in for Tencent LiteAV's video-on-demand player (not served): a plain player that keeps its url,
 * view and play state and renders nothing.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private TXCloudVideoView view;
    private String url;
    private boolean playing;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public int startVodPlay(String url) {
        this.url = url;
        playing = url != null && !url.isEmpty();
        return playing ? 0 : -1;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        return 0;
    }
}
