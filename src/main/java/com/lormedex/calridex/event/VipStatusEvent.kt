package com.lormedex.calridex.event

/** The user's VIP level changed (e.g. after buying VIP). */
class VipStatusEvent
