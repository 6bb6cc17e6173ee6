/*
 * Builds a one-character span that draws a drawable resource as a square inline image.
 */
package com.gj.rong.utils;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import tv.zenlemex.core.util.CoreUtils;

/**
 * Images inside text.
 */
public final class ImageSpanUtils {

    private ImageSpanUtils() {
    }

    /** One character showing the drawable at size x size pixels. */
    public static CharSequence getImageSpan(int drawableRes, int size) {
        Drawable drawable = CoreUtils.getContext().getDrawable(drawableRes);
        drawable.setBounds(0, 0, size, size);
        // The space only holds the place; the ImageSpan over its single character draws the
        // drawable instead.
        SpannableString span = new SpannableString(" ");
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
