package com.calridex.audiochat.onevone.event

/** The call screen is gone. */
class CallDestroyedEvent

/** Show the running call's small window again (CallService is already running). */
class ShowFloatingCallEvent

/** The call was answered. */
class OnAcceptCallEvent
