/*
 * Lists the join requests to the user's family and collects the user's answers before sending
 * them. A row tap opens a dialog with the request's reason; accept stores status 1 and refuse
 * status 2, both on the row model and in decided, and the row is redrawn. confirm sends each
 * stored answer in turn. Once all have completed, it clears them and leaves the screen.
 */
package com.zenlemex.chatapp.fragments

import android.app.AlertDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.model.FamilyMemberModel
import com.zenlemex.chatapp.repository.FamilyRepository
import com.zenlemex.chatapp.widgets.item.FamilyApplyItemBinder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.network.core.api.response.PayloadResponse

/** The join requests to the user's family: a request is accepted or refused here, confirm() sends the answers. */
class FamilyApplyFragment : FamilyListFragment<FamilyMemberModel>() {
    /**
     * Answer per request uid, in the order each was first decided; deciding the same uid again
     * replaces its status without moving it.
     */
    private val decided = LinkedHashMap<String, Int>()

    @Suppress("UNCHECKED_CAST")
    override fun register(adapter: MultiTypeAdapter) =
        adapter.register(FamilyMemberModel::class.java, FamilyApplyItemBinder(FamilyMemberCallback(this) as (FamilyMemberModel) -> Unit))

    override fun load() = FamilyRepository.getInstance().applyList()

    fun onMemberItemClick(model: FamilyMemberModel) {
        AlertDialog.Builder(requireActivity()).setMessage(model.reason)
            .setPositiveButton(R.string.family_apply_accept) { _, _ -> decide(model, 1) }
            .setNegativeButton(R.string.family_apply_refuse) { _, _ -> decide(model, 2) }
            .show()
    }

    private fun decide(model: FamilyMemberModel, status: Int) {
        model.status = status
        decided[model.uid] = status
        // indexOf finds the row by equality among the shown items.
        adapter.notifyItemChanged(adapter.items.indexOf(model))
    }

    /** Sends the decisions, then the screen goes back. */
    fun confirm() {
        // A snapshot of the entries is sent. concatMap waits for each handleApply to finish before
        // starting the next, so the answers go out in decision order. With no answers the stream
        // completes at once and the screen goes back. An error ends the stream without onComplete,
        // so the answers stay kept and the screen stays open.
        Observable.fromIterable(decided.entries.toList())
            .concatMap { FamilyRepository.getInstance().handleApply(it.key, it.value) }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayloadResponse>() {
                override fun onNext(t: PayloadResponse) {}

                override fun onComplete() {
                    decided.clear()
                    activity?.onBackPressed()
                }
            })
    }

    companion object {
        @JvmStatic
        fun newInstance() = FamilyApplyFragment()
    }
}
