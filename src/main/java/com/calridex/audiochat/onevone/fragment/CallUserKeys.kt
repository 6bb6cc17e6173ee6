/*
 * String keys for passing a call's user and RTC mode data.
 */
package com.calridex.audiochat.onevone.fragment

var KEY_UID = "KEY_UID"
var KEY_PRICE = "KEY_PRICE"
var KEY_USER_NAME = "KEY_USER_NAME"
var KEY_HEAD_PIC = "KEY_HEAD_PIC"
var KEY_RTC_MODE = "KEY_RTC_MODE"
