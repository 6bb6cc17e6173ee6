package com.lormedex.calridex

/** Screens that other parts ask the home screen to open. */
class OpenAlbumEvent
class OpenBaseInfoEvent
class OpenRecordEvent
class OpenFamilySquareEvent
class OpenFamilyEvent(val familyId: String?)
class ShowDynamicTabEvent

/** Select the home screen's tab tabIndex; the companion holds each tab's current index (-1 when not shown). */
class PageChangeEvent(val tabIndex: Int) {
    companion object {
        @JvmStatic var friendsTab = -1
        @JvmStatic var datingTab = -1
        @JvmStatic var dynamicTab = -1
        @JvmStatic var liveTab = -1
        @JvmStatic var meTab = -1
        @JvmStatic var messageTab = -1
    }
}
