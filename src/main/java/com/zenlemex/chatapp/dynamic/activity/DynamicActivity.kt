package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.rong.conversations.provider.UserInfoProvider
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment

/** A user's posts ("userId"), under the user's nickname ("nickname", else the server's). */
open class DynamicActivity : BaseMFragmentActivity() {

    override fun getLayoutId() = R.layout.activity_dynamic

    override fun initViews() {
        // The route /chat/OtherInfoActivity hands the user as USER_ID.
        val userId = (intent.getStringExtra("userId") ?: intent.getStringExtra("USER_ID")).orEmpty()
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = intent.getStringExtra("nickname")
        if (title.text.isEmpty() && userId.isNotEmpty()) {
            UserInfoProvider().getUserInfo(userId).subscribe({ title.text = it.nickname }, { title.text = userId })
        }
        findViewById<android.view.View>(R.id.ivBack).setOnClickListener { finish() }
        if (supportFragmentManager.findFragmentById(R.id.flContainer) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flContainer, UserDynamicFragment.newInstance(userId)).commit()
        }
    }

    companion object {
        fun start(activity: Activity, userId: String?, nickname: String?) {
            activity.startActivity(Intent(activity, DynamicActivity::class.java).putExtra("userId", userId).putExtra("nickname", nickname))
        }
    }
}
