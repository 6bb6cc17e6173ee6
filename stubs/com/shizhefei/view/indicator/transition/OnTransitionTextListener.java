/*
 * Stand-in for the ViewPagerIndicator library's OnTransitionTextListener (com.shizhefei, not served): gives
 * the selected tab's text its colour and size, the others theirs.
 */
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    /** The tab's text: the tab view itself unless a subclass says otherwise. */
    public TextView getTextView(View tabItemView, int position) {
        return (TextView) tabItemView;
    }

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Sizes in sp. */
    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    public void onSelected(View tabItemView, int position, boolean selected) {
        TextView text = getTextView(tabItemView, position);
        text.setTextColor(selected ? selectColor : unSelectColor);
        if (selectSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
        }
    }
}
