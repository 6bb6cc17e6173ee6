package com.zenlemex.chatapp.model.response

/** The invite sent: the text the private chat carries. */
class FamilyInviteResponse(@JvmField val content: String = "")

/** A family of the square; one fid is one family. */
class FamilyCreateResponse(
    @JvmField val fid: String = "",
    @JvmField val name: String? = null,
    @JvmField val ownerUid: String? = null,
    @JvmField val memberCount: Int = 0
) {
    override fun equals(other: Any?) = other is FamilyCreateResponse && other.fid == fid
    override fun hashCode() = fid.hashCode()
}
