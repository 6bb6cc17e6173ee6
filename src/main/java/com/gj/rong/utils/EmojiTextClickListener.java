package com.gj.rong.utils;

import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The view that shows formatted message text (none for a conversation summary) and the size of its
 * emoji in pixels.
 */
public class EmojiTextClickListener {
    @Nullable
    public final TextView textView;
    public final int emojiSize;

    public EmojiTextClickListener(@Nullable TextView textView, int emojiSize) {
        this.textView = textView;
        this.emojiSize = emojiSize;
    }
}
