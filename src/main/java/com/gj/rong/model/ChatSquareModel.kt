package com.gj.rong.model

/** A chat room as the chat square lists it: its cover, name, latest message and who is online. */
class ChatSquareModel(
    val roomId: String,
    val coverUrl: String?,
    val roomName: String?,
    val roomMsg: String?,
    val isOnline: Boolean,
    val onlineCount: Int
)
