package com.gj.rong.room.mention;

import androidx.annotation.NonNull;

import com.gj.rong.room.mention.user.MentionUser;

/** A room member as a mention names it. */
public abstract class BaseRoomMember implements MentionUser {
    @NonNull
    public abstract String getAccountId();

    @NonNull
    public abstract String getUserId();

    @NonNull
    public abstract String getDisplayName();
}
