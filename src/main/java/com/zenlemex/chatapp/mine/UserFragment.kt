/*
 * Shows the signed-in user's nickname and id. The cached UserInfoConfig appears as soon as the
 * view exists, and a fresh copy from the server replaces it each time refreshUserInfo is called.
 */
package com.zenlemex.chatapp.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.login.http.LoginRepository
import io.reactivex.android.schedulers.AndroidSchedulers

/** The home screen's "me" tab: the signed-in user (UserInfoConfig), fetched again when the tab is shown. */
class UserFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = show(UserInfoConfig.getInstance())

    /** Fetches the user's profile again and shows it. */
    fun refreshUserInfo() {
        // The reply is moved to the main thread because show touches views, and errors go only to
        // BaseObserver's own handling.
        LoginRepository.getInstance().getMyInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserInfoConfig>() {
                override fun onNext(info: UserInfoConfig) = show(info)
            })
    }

    private fun show(info: UserInfoConfig) {
        // A reply that arrives before onCreateView or after onDestroyView finds no view and is
        // dropped.
        val root = view ?: return
        root.findViewById<TextView>(R.id.tvUserNickname).text = info.nickname
        // The id is formatted into the user_id string resource rather than shown raw.
        root.findViewById<TextView>(R.id.tvUserId).text = getString(R.string.user_id, info.id)
    }
}
