/*
 * Carries one change to a post: the type is fixed at construction, and the other fields are set
 * through chained setters that each return this. Only the fields of the event's type are
 * meaningful; the rest keep their defaults of 0 or false.
 */
package com.zenlemex.chatapp.holder;

/**
 * A change to a post that the screens listing it follow (EventBus): type 1 like (likeNum, like),
 * 2 comment count (replyNum), 3 greeted (greet), 5 removed.
 */
public class DynamicEvent {
    private final int type;
    /**
     * Not set by the constructor; an event built without setDynamicId carries id 0.
     */
    private long dynamicId;
    private int likeNum;
    private boolean like;
    private int replyNum;
    private boolean greet;

    public DynamicEvent(int type) {
        this.type = type;
    }

    public DynamicEvent setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
        return this;
    }

    /**
     * likeNum is the new count and like whether the user now likes the post, both for type 1.
     */
    public DynamicEvent setLike(int likeNum, boolean like) {
        this.likeNum = likeNum;
        this.like = like;
        return this;
    }

    public DynamicEvent setReplyNum(int replyNum) {
        this.replyNum = replyNum;
        return this;
    }

    public DynamicEvent setGreet(boolean greet) {
        this.greet = greet;
        return this;
    }

    public int getType() {
        return type;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public boolean isGreet() {
        return greet;
    }
}
