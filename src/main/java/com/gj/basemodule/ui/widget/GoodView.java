package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A short text ("+1") that shows over a view for a moment, e.g. over a like icon. */
public class GoodView extends PopupWindow {
    private static final long DURATION = 800;
    private final TextView text;

    public GoodView(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setTouchable(false);
    }

    public void setText(String content, int color, int textSizeSp) {
        text.setText(content);
        text.setTextColor(color);
        text.setTextSize(textSizeSp);
    }

    /** Shows the text just above the view, then hides it. */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, -anchor.getHeight() * 2);
        anchor.postDelayed(this::dismiss, DURATION);
    }
}
