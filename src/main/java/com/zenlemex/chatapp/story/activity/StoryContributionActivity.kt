/*
 * Runs the story contribution screen: the back button closes it, and the contribute button opens
 * StoryEditActivity for a result. readConfigFromIntent stores the "config" extra in configDTO, and
 * setupViews uses it to fill the name, content and reward texts with coloured spans. If there is
 * no config, those three texts are left as the layout defines them. When the editor returns
 * RESULT_OK, this screen reports RESULT_OK to its own caller and closes, so the whole flow ends
 * together.
 */
package com.zenlemex.chatapp.story.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.story.model.StoryListBean
import com.xianglianchat.videoyy.R
import tv.zenlemex.core.util.CoreUtils

class StoryContributionActivity : BaseMFragmentActivity() {

    /**
     * Request code for the editor launch; onActivityResult reacts only to results that carry this
     * code.
     */
    private val _finishCode = 100
    private var configDTO: StoryListBean.ConfigDTO? = null

    override fun readConfigFromIntent() {
        super<BaseMFragmentActivity>.readConfigFromIntent()
        val bundle = intent.extras
        // The cast is to a nullable type, so a missing bundle or extra gives null, but an extra of
        // any other type throws ClassCastException.
        configDTO = bundle?.get("config") as StoryListBean.ConfigDTO?
    }

    override fun setupViews() {
        findViewById<ImageView>(R.id.ivBack).let { imageView ->
            imageView.setOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.tvContribute).let { textView ->
            textView.setOnClickListener {
                // Returns early when CoreUtils.isFastClick() flags the tap, so rapid taps do not
                // start several editors.
                if (CoreUtils.isFastClick()) {
                    return@setOnClickListener
                }
                val intent = Intent(this, StoryEditActivity::class.java)
                startActivityForResult(intent, _finishCode)
            }
        }

        configDTO?.let {
            //喜爱的 人
            val belove = CoreUtils.getString(R.string.story_contribute_beloved) + UserInfoConfig.getInstance().nickname
            val spannableString = SpannableString(belove)
            // The span starts where the label ends, so only the nickname is coloured; for example,
            // a 4-character label followed by "Amy" colours indices 4 to 7.
            spannableString.setSpan(
                ForegroundColorSpan(CoreUtils.getColor(R.color.color_db9454)),
                CoreUtils.getString(R.string.story_contribute_beloved).length,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvName).let { beloveTextView ->
                beloveTextView.text = spannableString
            }


            //注册天数
            val dayText = it.regDays.toString()
            // The date comes first and the formatted sentence containing the day count follows it,
            // so the offsets below are measured from the date's length.
            val descText =
                it.regDate + CoreUtils.getString(R.string.story_contribute_content, dayText)
            val descTextSpannableString = SpannableString(descText)
            // Colours the date prefix, from index 0 to the end of regDate.
            descTextSpannableString.setSpan(
                ForegroundColorSpan(CoreUtils.getColor(R.color.color_db9454)),
                0,
                it.regDate.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Colours the day count: its first place after the date.
            descTextSpannableString.setSpan(
                ForegroundColorSpan(CoreUtils.getColor(R.color.color_db9454)),
                descTextSpannableString.indexOf(dayText, it.regDate.length),
                descTextSpannableString.indexOf(dayText, it.regDate.length) + dayText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.tvContent).let { dayTextView ->
                dayTextView.text = descTextSpannableString
            }

            //奖励高亮
            val tipsTV = findViewById<TextView>(R.id.tvReward)
            // Looks for the reward text inside the tips; for example, tips "Win 50 coins" with
            // reward "50" gives index 4, so indices 4 to 6 are highlighted.
            val indexContentStart = it.tips.indexOf(it.reward)
            if (indexContentStart != -1) {
                val tips = it.tips
                val tipsSpan: Spannable = SpannableString(tips)
                tipsSpan.setSpan(
                    ForegroundColorSpan(CoreUtils.getColor(com.lormedex.calridex.R.color.color_7166f9)),
                    indexContentStart,
                    indexContentStart + it.reward.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Enlarges the reward to 17 density-independent pixels, over the same range as the
                // colour span.
                tipsSpan.setSpan(
                    AbsoluteSizeSpan(17, true),
                    indexContentStart,
                    indexContentStart + it.reward.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tipsTV.text = tipsSpan
            } else {
                // If the reward is not found in the tips, the tips are shown without any styling.
                tipsTV.text = it.tips
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed edit, or any other request code, leaves this screen open.
        if (requestCode == _finishCode && resultCode == Activity.RESULT_OK) {
            // Passes the success back so that the activity that opened this screen can react as
            // well.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onDataReady() {
    }

    override fun getLayoutId(): Int = R.layout.activity_story_contribution

}
