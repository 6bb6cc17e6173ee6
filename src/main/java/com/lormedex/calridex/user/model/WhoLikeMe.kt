package com.lormedex.calridex.user.model

/** One user who likes the signed-in user; date is the day of the like, yyyy-MM-dd. */
class WhoLikeMeData {
    var uid: String? = null
    var nickname: String? = null
    var headPic: String? = null
    var date: String = ""
    /** 1 once the signed-in user greeted them back. */
    var isManualGreet: Int = 0
    /** Only the first row of each date shows the date. */
    var isShowLabel: Boolean = false
}

/** A page of the users who like the signed-in user. */
class WhoLikeMeResponse {
    var list: List<WhoLikeMeData> = emptyList()
}
