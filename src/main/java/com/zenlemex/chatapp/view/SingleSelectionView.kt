/*
 * Fills a RadioGroup with one button per option string and reports the checked option by its
 * position.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import com.xianglianchat.videoyy.R

/** One choice among the one-key-find options (R.array.one_key_find_options), by position. */
class SingleSelectionView(context: Context) : RadioGroup(context) {
    private var callback: ((Int) -> Unit)? = null

    init {
        context.resources.getStringArray(R.array.one_key_find_options).forEachIndexed { position, option ->
            addView(RadioButton(context).apply {
                // Ids start at 1, so position p gets id p + 1; e.g. the first option has id 1.
                id = position + 1
                text = option
            })
        }
        // Turns the id back into a position, so id 3 reports position 2.
        setOnCheckedChangeListener { _, checkedId -> callback?.invoke(checkedId - 1) }
    }

    fun setSelectedPosition(position: Int) = check(position + 1)

    fun setResultCallback(callback: (Int) -> Unit) {
        this.callback = callback
    }
}
