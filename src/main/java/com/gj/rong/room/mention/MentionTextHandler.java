/*
 * Mention text contract: implementations apply their style to an EditText and build the Spannable
 * inserted for a BaseRoomMember; neither argument may be null.
 */
package com.gj.rong.room.mention;

import android.text.Spannable;
import android.widget.EditText;

import androidx.annotation.NonNull;

public interface MentionTextHandler {

    /**
     * Apply外部输入框风格
     */
    void applyToEditText(@NonNull EditText editText);

    /**
     * 创建要插入的{@link Spannable}
     */
    @NonNull
    Spannable createMentionSpan(@NonNull BaseRoomMember user);
}
