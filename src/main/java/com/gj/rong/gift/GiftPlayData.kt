package com.gj.rong.gift

/**
 * One gift effect to play: the gift, its sender and receiver, and its place in the play queue
 * (effects play in the order of giftEffectSequenceId).
 */
data class GiftPlayData(
    val group_count: Int,
    val effect: String,
    val combo_num: Int,
    val gift_id: Int,
    val gift_name: String,
    val gift_price: Int,
    val gift_url: String,
    val send_id: String,
    val send_name: String,
    val send_avatar: String,
    val target_name: String,
    val target_id: String,
    val showType: Int,
    val giftEffectSequenceId: Long = System.currentTimeMillis()
)
