package com.gj.rong.rongTim;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.gj.rong.model.MsgUserInfo;

/**
 * The body of a message, in RongCloud's shape over the Tencent IM custom element. A subclass carries
 * a {@link MessageTypeTag}, writes itself with encode() and is read back through its public
 * (byte[]) constructor (see RongIMClient). It declares no fields, so the JSON of a subclass holds
 * only the subclass's own.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    /** The sender's info that the content carries; null for a content that carries none. */
    @Nullable
    public MsgUserInfo getUserInfo() {
        return null;
    }
}
