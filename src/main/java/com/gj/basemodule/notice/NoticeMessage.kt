package com.gj.basemodule.notice

/** An in-app notice: a message from the user userId, shown as a banner. */
data class NoticeMessage(val userId: String, val title: String, val content: String)
