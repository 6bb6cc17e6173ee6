package com.zenlemex.chatapp.story.model

import java.io.Serializable

/** The love story list's answer. */
class StoryListBean {

    /** What the contribution screen shows: the user's sign-up date and days, the tips and their reward. */
    class ConfigDTO : Serializable {
        var regDays: Int = 0
        var regDate: String = ""
        var tips: String = ""
        var reward: String = ""
    }
}
