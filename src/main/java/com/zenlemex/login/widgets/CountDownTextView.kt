package com.zenlemex.login.widgets

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenlemex.login.R

/** A "send code" button: once started it shows the seconds left of a minute, then can be used again. */
class CountDownTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var timer: CountDownTimer? = null

    fun startCountDown() {
        val label = text
        isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                text = context.getString(R.string.count_down_seconds, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                text = label
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
