package com.zenlemex.chatapp.friends

/** A friends list starts and finishes loading. */
interface OnRefreshListener {
    fun onStartLoad()
    fun onFinishLoad()
}
