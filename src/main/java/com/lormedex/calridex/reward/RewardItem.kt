/*
 * Wraps a RewardShowBean with an isReward flag that defaults to false.
 */
package com.lormedex.calridex.reward

import com.zenlemex.chatapp.model.RewardShowBean

class RewardItem(val data: RewardShowBean, val isReward: Boolean = false)
