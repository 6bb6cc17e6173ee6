package com.calridex.audiochat.onevone.fragment

//房间id
var KEY_ROOM_ID = "KEY_ROOM_ID"
//开始时间
var KEY_START_TIME = "KEY_START_TIME"
//通话来源
var KEY_IS_FROM = "KEY_IS_FROM"
