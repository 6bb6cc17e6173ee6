/*
 * Carries one RewardResultBean as a read-only, non-null property fixed at construction.
 */
package com.zenlemex.chatapp.holder

import com.zenlemex.chatapp.model.RewardResultBean

class RewardResultHolder(val bean: RewardResultBean)
