package com.zenlemex.chatapp.model

/** A reward popup to show: the ids of the tasks whose reward it is. */
class RewardShowBean {
    var taskIds: String? = null
}

/** The result of taking a reward. */
class RewardResultBean
