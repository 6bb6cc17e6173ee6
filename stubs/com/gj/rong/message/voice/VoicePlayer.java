/*
 * Stand-in for the device's audio output behind the app's voice message player: it keeps which voice
 * message is playing (one at a time) and reports start and stop, but plays no sound.
 */
package com.gj.rong.message.voice;

import androidx.annotation.Nullable;

import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.OnIMVoiceMsgPlayEvent;

import org.greenrobot.eventbus.EventBus;

public final class VoicePlayer {
    private static final VoicePlayer instance = new VoicePlayer();
    @Nullable
    private IMVoiceMsgCompanion current;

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
    }

    public void stop() {
        if (current != null) {
            current.setPlaying(false);
            EventBus.getDefault().post(new OnIMVoiceMsgPlayEvent(current));
            current = null;
        }
    }
}
