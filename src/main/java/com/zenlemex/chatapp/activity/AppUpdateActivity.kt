/*
 * Fills the title and change log from the extras; the update button downloads the APK to the cache
 * directory, then on the main thread posts InstallApkEvent with its path on the default EventBus
 * and closes.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.rx.BaseObserver
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.holder.InstallApkEvent
import com.zenlemex.chatapp.repository.VerifyCodeService
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * A newer release of the app (extras responseLastVersion, fixLog, responseUrl, responseFP: 1 forced):
 * Update downloads the APK and asks the home screen to install it.
 */
class AppUpdateActivity : BaseMFragmentActivity() {

    override fun getLayoutRes() = R.layout.activity_app_update

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvUpdateTitle).text = getString(R.string.app_update_title, intent.getStringExtra("responseLastVersion"))
        findViewById<TextView>(R.id.tvFixLog).text = intent.getStringExtra("fixLog")
        findViewById<TextView>(R.id.btnUpdate).setOnClickListener { download() }
    }

    private fun download() {
        // One fixed path, so every download targets the same file.
        val apk = File(cacheDir, "update.apk").absolutePath
        // The !! needs responseUrl in the extras, or the tap throws.
        VerifyCodeService.getInstance().downloadFile(intent.getStringExtra("responseUrl")!!, apk)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<File>() {
                override fun onNext(file: File) {
                    EventBus.getDefault().post(InstallApkEvent(file.absolutePath))
                    // Closing happens only here, on success, so the prompt stays up when the
                    // download fails.
                    finish()
                }
            })
    }

    /** A forced update cannot be left. */
    override fun onBackPressed() {
        // getIntExtra defaults to 0, so without responseFP back closes as usual.
        if (intent.getIntExtra("responseFP", 0) != 1) {
            super.onBackPressed()
        }
    }

    /**
     * start copies the whole bundle, which must carry the keys read above.
     */
    companion object {
        @JvmStatic
        fun start(activity: Activity, bundle: Bundle) =
            activity.startActivity(Intent(activity, AppUpdateActivity::class.java).putExtras(bundle))
    }
}
