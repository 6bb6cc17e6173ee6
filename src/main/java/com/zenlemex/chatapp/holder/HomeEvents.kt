package com.zenlemex.chatapp.holder

import com.zenlemex.chatapp.friends.model.AlbumBean

/** Requests that the home screen carries out for other parts. */
class ImSyncEvent
class InstallApkEvent(val apkPath: String)
class OneKeyFindConfirmEvent
class OpenAutoSayHiEvent
class OpenMakeMoneyEvent
class OpenUrlEvent(val url: String?)
class ShowHeartEvent
class ShowProfileEvent(val userId: String?)

/** Publish a moment of images (albums) with its text, in the background. */
class PublishContentEvent(val albums: List<AlbumBean>, val content: String?)

/** Publish a video moment with its cover and text, in the background. */
class PublishDynamicEvent(val videoPath: String, val coverPath: String?, val content: String?)
