/*
 * Shows one family's name and member count, fetched from FamilyRepository.info by the id in the
 * "fid" extra. start puts that id into the intent, and initData reads it back. The request runs on
 * the io scheduler, and the two text views are filled on the main thread when the answer arrives.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** A family as the server gives it: its name and member count. */
class FamilyDetailActivity : BaseMFragmentActivity() {

    override fun getLayoutRes() = R.layout.activity_family_detail

    override fun initData(savedInstanceState: Bundle?) {
        // The !! throws if the screen was started without the extra, so callers must use start or
        // set EXTRA_FID themselves.
        FamilyRepository.getInstance().info(intent.getStringExtra(EXTRA_FID)!!)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FamilyCreateResponse>() {
                override fun onNext(t: FamilyCreateResponse) {
                    findViewById<TextView>(R.id.tvFamilyName).text = t.name
                    findViewById<TextView>(R.id.tvFamilyMembers).text = getString(R.string.family_members_count, t.memberCount)
                }
            })
    }

    companion object {
        const val EXTRA_FID = "fid"

        fun start(activity: Activity, fid: String) {
            activity.startActivity(Intent(activity, FamilyDetailActivity::class.java).putExtra(EXTRA_FID, fid))
        }
    }
}
