/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView (not served): the view a player renders into, here a
 * plain frame.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page paused: a view that renders nothing has nothing to hold. */
    public void onPause() {
    }

    /** The page resumed: nothing to take up again either. */
    public void onResume() {
    }
}
