/*
 * Stand-in for Tencent LiteAV's video-on-demand player (not served). It renders nothing: it reads the
 * url (file or http) on a worker thread and "plays" its bytes at BYTES_PER_SECOND, reporting to its
 * listener on the main thread what the SDK reports: 2007 loading, 2004 playing and 2014 loaded once the
 * url answers (-2301 when it cannot be read), 2005 progress each second (EVT_PLAY_PROGRESS and
 * EVT_PLAY_DURATION in seconds, as floats), 2006 at the end (or from the start again with setLoop(true)).
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.URL;
import java.net.URLConnection;

public class TXVodPlayer {
    /** The "bit rate" of the played bytes: 100 KB make one second. */
    public static final long BYTES_PER_SECOND = 100_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private TXCloudVideoView view;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private String url;
    private boolean autoPlay = true;
    private boolean loop;
    private int renderMode;
    private boolean playing;
    private boolean loaded;
    private float duration;
    private float progress;
    /** Counts the plays, so that a worker's answer for an old url is dropped. */
    private int play;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int startVodPlay(String url) {
        stopPlay(true);
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        int current = ++play;
        event(2007, null);
        new Thread(() -> {
            long length;
            try {
                URLConnection connection = new URL(url).openConnection();
                length = connection.getContentLengthLong();
                connection.getInputStream().close();
            } catch (Exception e) {
                length = -1;
            }
            long bytes = length;
            main.post(() -> {
                if (current == play) {
                    onLoaded(bytes);
                }
            });
        }).start();
        return 0;
    }

    private void onLoaded(long bytes) {
        if (bytes < 0) {
            event(-2301, null);
            return;
        }
        loaded = true;
        duration = (float) bytes / BYTES_PER_SECOND;
        event(2014, null);
        if (autoPlay) {
            resume();
        }
    }

    private void tick() {
        progress = Math.min(progress + 1, duration);
        Bundle param = new Bundle();
        param.putFloat("EVT_PLAY_PROGRESS", progress);
        param.putFloat("EVT_PLAY_DURATION", duration);
        event(2005, param);
        if (!playing) {
            return;
        }
        if (progress < duration) {
            main.postDelayed(tick, 1000);
        } else if (loop) {
            progress = 0;
            main.postDelayed(tick, 1000);
        } else {
            playing = false;
            event(2006, null);
        }
    }

    private void event(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param == null ? new Bundle() : param);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(int seconds) {
        progress = Math.min(seconds, duration);
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(tick);
    }

    public void resume() {
        if (!loaded || playing) {
            return;
        }
        playing = true;
        if (progress >= duration) {
            progress = 0;
        }
        event(2004, null);
        main.postDelayed(tick, 1000);
    }

    public int stopPlay(boolean clearLastFrame) {
        pause();
        play++;
        url = null;
        loaded = false;
        progress = 0;
        duration = 0;
        return 0;
    }
}
