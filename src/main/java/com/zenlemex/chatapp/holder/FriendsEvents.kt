package com.zenlemex.chatapp.holder

/** The make-friends filter changed: the friends list loads again. */
class FilterChangedEvent

/** The nearby tab of the friends list was selected. */
class NearbyTabSelectedEvent

/** Asks the friends tab to go to its "活跃" page. */
class TabSwitchEvent

/** The location permission was granted. */
class LocationGrantedEvent
