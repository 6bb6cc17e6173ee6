/*
 * Callback interface whose single method receives a non-null MessageJumpInfo.
 */
package com.gj.rong.room.mention;

import androidx.annotation.NonNull;

import com.gj.rong.message.MessageJumpInfo;

/**
 * 跳转监听器
 */
public interface MentionJumpListener {

    void onJump(@NonNull MessageJumpInfo jumpInfo);
}
