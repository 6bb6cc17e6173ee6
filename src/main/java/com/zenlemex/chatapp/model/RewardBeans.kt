package com.zenlemex.chatapp.model

/** A reward popup to show: the ids of the tasks whose reward it is, and the rewards. */
class RewardShowBean {
    @JvmField var taskIds: String? = null
    @JvmField var list: List<RewardList> = emptyList()

    /** One reward: what it gives and how many. */
    class RewardList {
        var taskId = 0
        var name: String? = null
        var num = 0
    }
}

/** The socket's "onNewTaskReward": a task's reward is ready. */
class NewTaskRewardResult {
    @JvmField var data: Data? = null

    class Data {
        @JvmField var taskId = 0
    }
}

/** The result of taking a reward. */
class RewardResultBean
