package com.calridex.audiochat.onevone.models

/** The peer of a call as the call screens show it. */
class Person {
    var nickname: String? = null
    var headPic: String? = null
}

/** The peer refused, or I refused (refuseCall / onRefuseCall), or a cancel: type 0 video; extra "timeout" or "phone". */
class OVOOnRefuseCallModel {
    var type: Int = 0
    var extra: String? = null
}

class OnRefuseCallResult {
    var data: OVOOnRefuseCallModel? = null
}

/** A running call to show again (onCallResume), or the end of one (hangUpCall / onHangUpCall). */
class OnCallResumeResult {
    var data: Data? = null

    class Data {
        var logId: Int = 0
        /** Seconds talked so far. */
        var duration: Long = 0
        var type: Int = 0
    }
}

/** The answer to a call request. */
class OVOCallRequestResult {
    var logId: Int = 0
}

/** Home data of the one-to-one call module (the call-in page keeps none yet). */
class OVOHomeModel

/** A call user's profile (the call-in page keeps none yet). */
class OVOUserInfoModel
