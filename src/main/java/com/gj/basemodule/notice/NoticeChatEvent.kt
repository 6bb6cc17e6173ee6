package com.gj.basemodule.notice

/** Posted on EventBus when the user taps a notice banner: open the chat with userId. */
class NoticeChatEvent(val userId: String)
