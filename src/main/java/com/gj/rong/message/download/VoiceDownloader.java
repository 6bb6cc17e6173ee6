/*
 * Downloads voice audio on one background thread and hands each result back on the main thread.
 * download skips companions with no http url or with an existing local file, marks the rest
 * loading and queues fetch for each. Back on the main thread it clears loading, records the path
 * on success, optionally starts VoicePlayer, and posts the event either way.
 */
package com.gj.rong.message.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.OnIMVoiceMsgDownloadedEvent;
import com.gj.rong.message.voice.VoicePlayer;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.android.base.log.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.util.CoreUtils;

/**
 * Downloads the audio of voice messages into the app's cache; each companion gets its local path
 * and an OnIMVoiceMsgDownloadedEvent is posted.
 */
public final class VoiceDownloader {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * A single thread runs downloads in the order they were queued, so no two write a file at
     * once.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private VoiceDownloader() {
    }

    /** Fetches each companion's voiceUrl that has no local file yet; play plays it once it is there. */
    public static void download(List<IMVoiceMsgCompanion> companions, boolean play) {
        for (IMVoiceMsgCompanion companion : companions) {
            String url = companion.voiceUrl;
            if (TextUtils.isEmpty(url) || !url.startsWith("http")
                    || (!TextUtils.isEmpty(companion.getVoicePath()) && new File(companion.getVoicePath()).isFile())) {
                continue;
            }
            companion.setLoading(true);
            // The name is the url's hashCode in hex: a hashCode of -1 gives ffffffff.wav, and the
            // same url always maps to the same file.
            File file = new File(new File(CoreUtils.getContext().getCacheDir(), "voice"), Integer.toHexString(url.hashCode()) + ".wav");
            executor.execute(() -> {
                boolean done = fetch(url, file);
                main.post(() -> {
                    companion.setLoading(false);
                    if (done) {
                        companion.setVoicePath(file.getPath());
                        if (play) {
                            VoicePlayer.getInstance().play(companion);
                        }
                    }
                    // The event is posted on failure too, after loading is cleared, so listeners
                    // see the end of every attempt.
                    EventBus.getDefault().post(new OnIMVoiceMsgDownloadedEvent(companion));
                });
            });
        }
    }

    private static boolean fetch(String url, File file) {
        file.getParentFile().mkdirs();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
             OutputStream out = new FileOutputStream(file)) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("HTTP " + response.code());
            }
            out.write(response.body().bytes());
            return true;
        } catch (Exception e) {
            // The output stream is opened before the status check, so a failed or partial download
            // leaves a file behind. Deleting it keeps the isFile check in download from treating
            // that file as done.
            file.delete();
            Logger.error("VoiceDownloader", "cannot download " + url + ": " + e, false);
            return false;
        }
    }
}
