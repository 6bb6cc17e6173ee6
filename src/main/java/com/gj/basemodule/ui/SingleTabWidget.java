package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * A row of tabs, each inflated from one item layout (with tab_icon and tab_title); one tab is
 * selected at a time. Tapping a tab or setCurrentTab selects it and tells the listener.
 */
public class SingleTabWidget extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int index);
    }

    private int layout;
    private OnTabChangedListener listener;

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    /** Adds the tab at position index with its icon, title and title colour. */
    public void addTab(int drawable, int string, int index, int color) {
        View tab = LayoutInflater.from(getContext()).inflate(layout, this, false);
        ((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(drawable);
        TextView title = tab.findViewById(R.id.tab_title);
        title.setText(string);
        title.setTextColor(getContext().getResources().getColorStateList(color, null));
        tab.setOnClickListener(v -> setCurrentTab(indexOfChild(v)));
        addView(tab, index);
    }

    /** Selects the tab at index (nothing for an index without a tab) and tells the listener. */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            listener.onTabChanged(index);
        }
    }
}
