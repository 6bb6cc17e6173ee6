package com.zenlemex.chatapp.model

/** The app's config (MFConfig) was loaded. */
class LoadMFConfigSuccessEvent

/** A gift offered on the friends tab. */
class FriendGiftModel
