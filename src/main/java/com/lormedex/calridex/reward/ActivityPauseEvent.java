package com.lormedex.calridex.reward;

/** Posted on EventBus by BaseMFragmentActivity when it pauses. */
public class ActivityPauseEvent {
}
