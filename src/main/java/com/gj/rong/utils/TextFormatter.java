package com.gj.rong.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns message text into what a view shows.
 */
public final class TextFormatter {
    private static final Pattern EMOJI = Pattern.compile("\\[/u([0-9A-Fa-f]{1,6})]");

    private TextFormatter() {
    }

    /**
     * The text with each "[/uHEX]" emoji token as its character (the message classes write them so
     * on encode; drafts and server texts may still hold tokens). A null text gives an empty one.
     */
    public static SpannableString format(Context context, @Nullable String text, @Nullable EmojiTextClickListener listener,
                                         @Nullable Object extra) {
        StringBuffer out = new StringBuffer();
        Matcher matcher = EMOJI.matcher(text == null ? "" : text);
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(out, Character.isValidCodePoint(codePoint)
                    ? Matcher.quoteReplacement(new String(Character.toChars(codePoint))) : "$0");
        }
        matcher.appendTail(out);
        return new SpannableString(out);
    }

    /** Marks the web links of the formatted text. */
    public static CharSequence decorate(String content, SpannableString formatted) {
        Linkify.addLinks(formatted, Linkify.WEB_URLS);
        return formatted;
    }
}
