package com.gj.basemodule.notice

/** A screen that can show in-app notices (InternalNoticeUtil.post hands them to it). */
interface NoticeListener {
    fun onNotice(message: NoticeMessage)
}
