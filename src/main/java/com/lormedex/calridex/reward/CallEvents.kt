package com.lormedex.calridex.reward

/**
 * A call ended: the line of the call record that the chat between fromUid (the caller) and toUid
 * shows; connected when it was talked. tag marks where it came from.
 */
class CallStateEvent @JvmOverloads constructor(
    val fromUid: String?, val toUid: String?, val text: String, val isVideo: Boolean,
    val connected: Boolean, val vipLevel: Int, val mbId: Int, val tag: String = ""
)

/** Brings up the call with this log id (CallUpActivity). */
class CallUpEvent(val logId: Int)

/** The call screen closed (sent on RxBus while the chat screen shows). */
class ChatCallFinishedEvent

/** The call screen opened. */
class OpenCallActivityEvent

/** The one-time video call reward was taken (MFConfig.vdReward). */
class VdRewardChangedEvent

/** The running call should go to its small window. */
class MinimizeCallEvent
