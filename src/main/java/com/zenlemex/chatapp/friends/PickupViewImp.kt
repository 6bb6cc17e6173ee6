package com.zenlemex.chatapp.friends

import com.gj.basemodule.base.BaseMFragmentActivity
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.friends.model.PickupResult
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.CoreUtils

/** A screen's view of its greetings' answers (see GreetManager). */
open class PickupViewImp<T>(protected val activity: BaseMFragmentActivity) {

    /** The greeted users and the messages they got, at timestamp. */
    open fun onGreetSuccess(ids: Array<String>, message: MutableList<PickupResult.MessageBean>, timestamp: Long) {
        CoreUtils.showToast(R.string.greeted)
    }

    /** The answer to a greeting from the post dynamicId (0 for none), at attachId (a timestamp). */
    open fun onPickupResult(dynamicId: Long, userIds: Array<String>, results: List<PickupResult.MessageBean>, attachId: Long) {
        onGreetSuccess(userIds, results.toMutableList(), attachId)
    }

    /** The server's reason is shown; other failures say nothing. */
    open fun onGreetFailed(error: Throwable?) {
        val reason = error as? ApiException ?: error?.cause as? ApiException
        reason?.message?.let { CoreUtils.showToast(it) }
    }
}
