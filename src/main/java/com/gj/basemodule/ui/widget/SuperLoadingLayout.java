/*
 * One state field drives the view. setState shows either the children from the layout or the
 * status text, never both, and picks the text for the state. The status view is added in the
 * constructor, before inflation adds the content children, so onFinishInflate applies the state
 * again to hide them.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * Wraps a page's content and shows its loading state: the content in STATE_CONTENT, otherwise a
 * status text over it. In STATE_ERROR and STATE_EMPTY a tap on the text asks for a retry.
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    public interface OnRetryListener {
        void onRetry();
    }

    private final TextView statusView;
    private OnRetryListener retryListener;
    private int state = STATE_LOADING;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusView = new TextView(context);
        statusView.setGravity(Gravity.CENTER);
        statusView.setOnClickListener(v -> {
            // A tap while loading or showing content does nothing. A retry first returns to
            // STATE_LOADING, so a second tap before the result comes is ignored.
            if (retryListener != null && (state == STATE_ERROR || state == STATE_EMPTY)) {
                setState(STATE_LOADING);
                retryListener.onRetry();
            }
        });
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState(STATE_LOADING);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reapplies the current state so that the children inflated after the constructor are
        // hidden or shown like the status view.
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // In STATE_CONTENT the status view compares true == true and goes GONE while the
            // content children show. In any other state the comparison flips.
            child.setVisibility((child == statusView) == (state == STATE_CONTENT) ? GONE : VISIBLE);
        }
        statusView.setText(state == STATE_ERROR ? R.string.loading_failed
                : state == STATE_EMPTY ? R.string.loading_empty : R.string.loading);
    }
}
