package com.zenlemex.chatapp.model

/** A join request (or a member): status 0 waiting, 1 accepted, 2 refused. */
class FamilyMemberModel(
    @JvmField var uid: String = "",
    @JvmField var headPic: String? = null,
    @JvmField var nickname: String? = null,
    @JvmField var reason: String? = null,
    @JvmField var status: Int = 0,
    @JvmField var role: Int = 0
)
