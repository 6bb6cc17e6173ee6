/*
 * Stand-in for the gift effect player (an animation renderer for SVGA/VAP effect files, which
 * cannot run here). It draws no animation: while an effect runs it shows the effect's name (the
 * file name of its URL), and after DURATION_MS it hides and reports the end.
 */
package com.gj.effect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class GJEffectView extends TextView {
    public static final long DURATION_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable onEnd;
    private final Runnable end = () -> {
        Runnable done = onEnd;
        stop();
        if (done != null) {
            done.run();
        }
    };

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Plays the effect; onEnd runs when it is over (not when stopped). */
    public void play(String effect, Runnable onEnd) {
        stop();
        this.onEnd = onEnd;
        setText(effect.substring(effect.lastIndexOf('/') + 1));
        setVisibility(VISIBLE);
        handler.postDelayed(end, DURATION_MS);
    }

    public void stop() {
        handler.removeCallbacks(end);
        onEnd = null;
        setText("");
        setVisibility(INVISIBLE);
    }

    public boolean isPlaying() {
        return onEnd != null;
    }
}
