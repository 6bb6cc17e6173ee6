package com.gj.basemodule.common

// The home screen's popup queue: the items it queues (one popup each), the requests that queue
// them, and the event a popup posts when it closes so that the next one shows.
class DaySignDialogEvent
class HeartDialogEvent
class MakeMoneyDialogEvent
class AutoSayHiDialogEvent
class NotificationDialogEvent
class OnKeyFindDialogEvent
class OnSerialDialogDismissEvent
class ShowAutoSayHiDialogEvent
class ShowMakeMoneyDialogEvent
class ShowMatchGuideDialogEvent
class ShowNotificationDialogNewEvent
class ShowPreventFrauDialogEvent
