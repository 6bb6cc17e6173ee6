package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's input field; the screen binds a clear icon to it. */
public class BindClearEditText extends AppCompatEditText {
    public BindClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
