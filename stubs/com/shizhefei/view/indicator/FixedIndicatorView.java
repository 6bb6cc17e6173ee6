/*
 * Stand-in for the ViewPagerIndicator library's FixedIndicatorView (com.shizhefei, not served): a row of
 * tab views, the selected one marked by its scroll bar and its transition listener.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout {
    /** Tabs share the width (the default) or keep their own (SPLITMETHOD_WRAP). */
    public static final int SPLITMETHOD_WRAP = 2;

    private DrawableBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int splitMethod;
    private int selected = -1;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(DrawableBar bar) {
        scrollBar = bar;
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
    }

    public void setSplitMethod(int method) {
        splitMethod = method;
    }

    void addTab(View tab) {
        addView(tab, splitMethod == SPLITMETHOD_WRAP ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            if (transitionListener != null) {
                transitionListener.onSelected(getChildAt(i), i, i == position);
            }
        }
        invalidate();
    }

    /**
     * The bar is drawn only under the selected tab and jumps on each change, whereas the library's
     * bar follows the page offset during a swipe.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (scrollBar != null && tab != null) {
            scrollBar.draw(canvas, tab);
        }
    }
}
