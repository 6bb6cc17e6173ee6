/*
 * Builds a vertical label above two SeekBars whose progress is an offset from MIN_AGE, so progress
 * 0 to 62 stands for ages 18 to 80. A change on either bar pushes the other so that min never
 * exceeds max, then redraws the label and reports both ages to the callback.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.xianglianchat.videoyy.R

/** Picks an age range within 18 to 80 with two bars (lowest and highest age); min never passes max. */
class AgeRangeView(context: Context) : LinearLayout(context) {
    private val label = TextView(context)
    private val minBar = SeekBar(context)
    private val maxBar = SeekBar(context)
    private var callback: ((Int, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(label)
        for (bar in listOf(minBar, maxBar)) {
            // Gives 62 steps, and progress p stands for age 18 + p.
            bar.max = MAX_AGE - MIN_AGE
            addView(bar)
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Setting the other bar's progress fires that bar's listener as well, which
                    // runs show and the callback again with the corrected pair.
                    if (bar === minBar && progress > maxBar.progress) maxBar.progress = progress
                    if (bar === maxBar && progress < minBar.progress) minBar.progress = progress
                    show()
                    callback?.invoke(MIN_AGE + minBar.progress, MIN_AGE + maxBar.progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
    }

    /**
     * Takes ages, not progress: 25 and 40 become progress 7 and 22. Each assignment fires the bar
     * listeners, so a callback that is already set hears the new range too.
     */
    fun setAgeRange(min: Int, max: Int) {
        minBar.progress = min - MIN_AGE
        maxBar.progress = max - MIN_AGE
        show()
    }

    fun setResultCallback(callback: (Int, Int) -> Unit) {
        this.callback = callback
    }

    private fun show() {
        label.text = context.getString(R.string.friend_filter_age_range, MIN_AGE + minBar.progress, MIN_AGE + maxBar.progress)
    }

    companion object {
        const val MIN_AGE = 18
        const val MAX_AGE = 80
    }
}
