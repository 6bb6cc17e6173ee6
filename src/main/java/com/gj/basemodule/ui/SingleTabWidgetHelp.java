package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row laid over the tab row, one item per tab in the same order, for what a tab shows above
 * itself (e.g. the message tab's avatar tip).
 */
public class SingleTabWidgetHelp extends LinearLayout {

    public SingleTabWidgetHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addEmptyItem() {
        addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** Adds the item inflated from layout and returns it. */
    public View addItem(int layout) {
        View item = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(item);
        return item;
    }
}
