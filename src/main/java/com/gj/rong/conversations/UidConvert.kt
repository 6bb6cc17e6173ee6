package com.gj.rong.conversations

/** User ids as the server's uids parameter takes them: comma-separated. */
fun convert(uids: List<String>): String = uids.joinToString(",")

fun convert(uid: String): String = convert(listOf(uid))
