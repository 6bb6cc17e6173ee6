/*
 * startPlay posts tick, which moves step through 0, 1 and 2 every 300 ms and redraws. onDraw draws
 * step + 1 arcs, so one, two and then three waves show. stopPlay and detaching both remove the
 * pending tick, and stopPlay also resets step so that all waves show at rest.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speaker mark of a voice message: three sound waves, which light up in turn while it plays.
 */
public class SpeakerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private boolean playing;
    /**
     * 2 draws all three waves. The first tick after startPlay turns it into 0.
     */
    private int step = 2;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step = (step + 1) % 3;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public SpeakerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlay() {
        if (!playing) {
            playing = true;
            post(tick);
        }
    }

    public void stopPlay() {
        playing = false;
        removeCallbacks(tick);
        step = 2;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        for (int i = 0; i <= step; i++) {
            // The radii are thirds of the smaller side: for 30px they are 10, 20 and 30px. Each is
            // a 90-degree arc centred on the left edge at mid-height and facing right.
            float r = size * (i + 1) / 3f;
            arc.set(-r, getHeight() / 2f - r, r, getHeight() / 2f + r);
            canvas.drawArc(arc, -45, 90, false, paint);
        }
    }
}
