/*
 * Stand-in for the ViewPagerIndicator library's DrawableBar (com.shizhefei, not served): the drawable drawn
 * under the selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableBar {
    private final Drawable drawable;
    private final int height;

    public DrawableBar(Context context, int drawableRes) {
        drawable = context.getDrawable(drawableRes);
        height = Math.round(3 * context.getResources().getDisplayMetrics().density);
    }

    public void draw(Canvas canvas, View tab) {
        drawable.setBounds(tab.getLeft(), tab.getBottom() - height, tab.getRight(), tab.getBottom());
        drawable.draw(canvas);
    }
}
