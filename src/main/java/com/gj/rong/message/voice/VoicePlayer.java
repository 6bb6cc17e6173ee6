package com.gj.rong.message.voice;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import lib.android.base.log.Logger;

/**
 * Plays voice messages, one at a time: a voice's local file when it has one, else its url. Start
 * and stop (the end of playback too) are posted as OnIMVoiceMsgPlayEvent.
 */
public final class VoicePlayer {
    private static final VoicePlayer instance = new VoicePlayer();
    @Nullable
    private IMVoiceMsgCompanion current;
    @Nullable
    private MediaPlayer player;

    private VoicePlayer() {
    }

    public static VoicePlayer getInstance() {
        return instance;
    }

    /** Stops the voice playing and plays companion; posts OnIMVoiceMsgPlayEvent. */
    public void play(IMVoiceMsgCompanion companion) {
        stop();
        current = companion;
        companion.setPlaying(true);
        EventBus.getDefault().post(new OnIMVoiceMsgPlayEvent(companion));
        MediaPlayer media = new MediaPlayer();
        player = media;
        media.setOnPreparedListener(MediaPlayer::start);
        media.setOnCompletionListener(done -> stop());
        media.setOnErrorListener((failed, what, extra) -> {
            stop();
            return true;
        });
        try {
            media.setDataSource(TextUtils.isEmpty(companion.getVoicePath()) ? companion.voiceUrl : companion.getVoicePath());
            media.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Logger.error("VoicePlayer", "cannot play " + companion.voiceUrl + ": " + e, false);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (current != null) {
            current.setPlaying(false);
            EventBus.getDefault().post(new OnIMVoiceMsgPlayEvent(current));
            current = null;
        }
    }
}
