/*
 * Adds nothing to AppCompatButton: it only passes the layout attributes through, so it looks and
 * acts like one.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's standard button. */
public class NormalButton extends AppCompatButton {
    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
