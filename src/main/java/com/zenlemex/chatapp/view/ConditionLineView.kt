/*
 * Builds one filter-condition row by inflating view_condition_line into this ConstraintLayout,
 * with a title text and a tappable value text. Tapping the value passes filterType to
 * resultCallback, so the owner can tell which filter row was tapped. setText reads filterType, so
 * filterType must be set before setText for type 2 to get its fixed-width, single-line, ellipsized
 * value style.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.scwang.smartrefresh.layout.util.DensityUtil
import com.xianglianchat.videoyy.R

/*
筛选条件项
 */
class ConditionLineView : ConstraintLayout {

    private lateinit var currentView: View
    private lateinit var tvTitle: TextView
    private lateinit var tvValue: TextView

    var filterType = 0
    //结果回调
    var resultCallback: ((Int) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        currentView = inflate(context, R.layout.view_condition_line, this)
        tvTitle = currentView.findViewById(com.lormedex.calridex.R.id.title_tv)
        tvValue = currentView.findViewById(R.id.value_tv)

        tvValue.setOnClickListener {
            // If no callback has been assigned, the tap does nothing.
            resultCallback?.invoke(filterType)
        }
    }

    fun setText(title: String, value: String) {
        tvTitle.text = title
        // Only type 2 changes the value's width, line count, ellipsizing and gravity. Nothing
        // resets them, so a later call made under another type keeps this style.
        if (filterType == 2) {
            tvValue.width = DensityUtil.dp2px(102f)
            tvValue.maxLines = 1
            tvValue.maxEms = 4
            tvValue.ellipsize = TextUtils.TruncateAt.END
            tvValue.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }
        tvValue.text = value
    }
}
