/*
 * Shows a bottom-anchored dialog with either a single-choice list or an age-range picker, chosen
 * by an integer type, and reports the picked value through a callback. newInstance stores the type
 * in the arguments, onCreate reads it back, and initViews then builds the matching child view. The
 * child view's callback writes into this dialog's fields. The right button wraps those fields in a
 * FilterResult, passes it to the listener and dismisses.
 */
package com.zenlemex.chatapp.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.gj.basemodule.ui.dialog.AbstractDialog
import com.zenlemex.chatapp.view.AgeRangeView
import com.zenlemex.chatapp.view.SingleSelectionView
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.xianglianchat.videoyy.R

/**
 * 一键开聊底部弹窗筛选对话框
 */
class OneKeyFindBottomFilterDialog : AbstractDialog() {
    /**
     * Type 0 produces a PositionResult and type 1 produces an AgeRangeResult.
     */
    sealed class FilterResult {
        class PositionResult(val position: Int) : FilterResult()
        class AgeRangeResult(val ageMin: Int, val ageMax: Int) : FilterResult()
    }

    // 筛选类型 0-单选 1-年龄
    var filterType: Int = 0
    //回调
    var completeListener: ((FilterResult) -> Unit)? = null

    /**
     * These hold the current choice: each is seeded into the child view when it is built and
     * overwritten by that view's callback, so the confirm button reads the latest value.
     */
    var singleSelection: Int = 0
    var ageMin = 18
    var ageMax = 80

    companion object {
        fun newInstance(filterType: Int): OneKeyFindBottomFilterDialog {
            val bundle = Bundle().apply {
                putInt("filter_type", filterType)
            }
            return OneKeyFindBottomFilterDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, for example when newInstance was not used, filterType keeps its
        // default of 0, which gives the single-choice view.
        arguments?.run {
            filterType = getInt("filter_type", 0)
        }
    }

    override fun initViews() {
        super.initViews()
        view?.run {
            this.setBackgroundColor(Color.WHITE)
            findViewById<TextView>(R.id.left_btn).setOnClickListener {
                dismiss()
            }

            findViewById<TextView>(R.id.right_btn).setOnClickListener {
                // Any other type sends nothing to the listener, but the dialog is still dismissed.
                when (filterType) {
                    0 -> {
                        completeListener?.invoke(FilterResult.PositionResult(singleSelection))
                    }

                    1 -> {
                        completeListener?.invoke(FilterResult.AgeRangeResult(ageMin, ageMax))
                    }

                    else -> {
                    }
                }
                dismiss()
            }

            val containerFl = findViewById<FrameLayout>(R.id.container_fl)

            // For a type other than 0 or 1 the container stays empty.
            when (filterType) {
                0 -> {
                    addSingleSelectionView(containerFl)
                }

                1 -> {
                    addAgeRangeView(containerFl)
                }

                else -> {
                }
            }

        }
    }

    private fun addSingleSelectionView(layout: FrameLayout) {
        val singleSelectionView = SingleSelectionView(requireContext())
        singleSelectionView.setSelectedPosition(singleSelection)

        singleSelectionView.setResultCallback {
            singleSelection = it
        }
        layout.addView(singleSelectionView)
    }

    private fun addAgeRangeView(layout: FrameLayout) {
        val ageRangeView = AgeRangeView(requireContext())
        // Unless the caller set them beforehand, the range starts at 18 to 80.
        ageRangeView.setAgeRange(ageMin, ageMax)

        ageRangeView.setResultCallback { leftValue, rightValue ->
            ageMin = leftValue
            ageMax = rightValue
        }
        layout.addView(ageRangeView)
    }

    override fun getWindowWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWindowHeight(): Int {
        // A fixed height of 200 dp is converted to pixels; together with the full width and bottom
        // gravity, this makes the dialog sit as a strip along the bottom.
        return DensityUtil.dp2px(200f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_one_key_find_bottom_filter
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
