/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package com.gj.rong.room.mention.user;

public interface MentionUser {
}
