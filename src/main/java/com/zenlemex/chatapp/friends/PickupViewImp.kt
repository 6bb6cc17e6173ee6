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

    /** The server's reason is shown; other failures say nothing. */
    open fun onGreetFailed(error: Throwable?) {
        val reason = error as? ApiException ?: error?.cause as? ApiException
        reason?.message?.let { CoreUtils.showToast(it) }
    }
}
