/*
 * Shows a set of statistics in a fragment: two fixed value rows (pos1, pos2) and two tabs (pos3,
 * pos4) that share one row of item views. The statistics arrive as a Parcelable argument, are read
 * back in initData and drawn by showStatistics, which also keeps them in a field for the tab click
 * handlers to read. bindItems fills the shared row and marks which tab is selected.
 * bindExplanation and showTipDialog let a label with tips text open a dialog.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.dialog.CommonDialog
import com.zenlemex.chatapp.R.id as Id
import com.zenlemex.chatapp.friends.model.Pos1
import com.zenlemex.chatapp.friends.model.Pos2
import com.zenlemex.chatapp.friends.model.Statistics
import com.zenlemex.chatapp.friends.model.StatisticsItem
import com.yanzhenjie.album.R
import tv.zenlemex.core.util.CoreUtils

class FemaleStatisticsFragment : BaseKotlinFragment() {

    companion object {

        @JvmStatic
        fun newInstance(statistics: Statistics?): FemaleStatisticsFragment {
            return FemaleStatisticsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EXTRA_KEY_STATISTICS", statistics)
                }
            }
        }

    }

    /**
     * Holds the data last passed to showStatistics. The tab click handlers read this field, so a
     * later showStatistics call also changes what a tap binds.
     */
    private var statistics: Statistics? = null

    override fun getLayoutRes(): Int {
        return com.xianglianchat.videoyy.R.layout.fragment_female_statistics
    }

    /**
     * Reads the argument back, then draws it right away. A missing arguments Bundle leaves the
     * field null, so the root view is hidden.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            statistics = it.getParcelable("EXTRA_KEY_STATISTICS")
        }
        showStatistics(statistics)
    }

    /**
     * A tap on a tab that is already selected does nothing. A tab whose list is null or empty
     * stays unselected, because bindItems is never called for it.
     */
    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<LinearLayout>(Id.vPos3).setOnClickListener {
            if (!it.isSelected) {
                statistics?.pos3?.let {
                    it.list?.takeIf { it.isNotEmpty() }?.let {
                        bindItems(it, requireView().findViewById(Id.vPos3))
                    }
                }
            }
        }
        requireView().findViewById<LinearLayout>(Id.vPos4).setOnClickListener {
            if (!it.isSelected) {
                statistics?.pos4?.let {
                    it.list?.takeIf { it.isNotEmpty() }?.let {
                        bindItems(it, requireView().findViewById(Id.vPos4))
                    }
                }
            }
        }
    }

    /**
     * Public, so it can be called again with new data. The tab that is selected and still on
     * screen keeps its selection and has its list bound again.
     */
    fun showStatistics(statistics: Statistics?) {
        this.statistics = statistics
        // The root view is hidden only when there is no data or all four positions are null. One
        // non-null position is enough to show it.
        if (this.statistics == null || (this.statistics?.pos1 == null && this.statistics?.pos2 == null && this.statistics?.pos3 == null && this.statistics?.pos4 == null)) {
            mRootView.setVisibility(View.GONE)
            return
        }
        mRootView.setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(Id.vPos1).setVisibility(
            this.statistics?.pos1?.let {
                val bean: Pos1 = it
                requireView().findViewById<TextView>(Id.vTitlePos1).text = bean.name
                requireView().findViewById<TextView>(Id.vValuePos1).text = bean.value
                // The tips icon inside vExplanation1 appears only when bean.tips is not empty.
                bindExplanation(bean.name, bean.tips, requireView().findViewById<LinearLayout>(Id.vExplanation1))
                View.VISIBLE
            } ?: View.GONE
        )
        requireView().findViewById<LinearLayout>(Id.vPos2).setVisibility(
            this.statistics?.pos2?.let {
                val bean: Pos2 = it
                requireView().findViewById<TextView>(Id.vTitlePos2).text = bean.name
                requireView().findViewById<TextView>(Id.vValuePos2).text = bean.value
                bindExplanation(bean.name, bean.tips, requireView().findViewById<LinearLayout>(Id.vExplanation2))
                View.VISIBLE
            } ?: View.GONE
        )
        requireView().findViewById<LinearLayout>(Id.vPos3).setVisibility(
            this.statistics?.pos3?.let {
                requireView().findViewById<TextView>(Id.vTitlePos3).text = it.title
                View.VISIBLE
            } ?: View.GONE
        )
        requireView().findViewById<LinearLayout>(Id.vPos4).setVisibility(
            this.statistics?.pos4?.let {
                requireView().findViewById<TextView>(Id.vTitlePos4).text = it.title
                View.VISIBLE
            } ?: View.GONE
        )
        // This checks only for a non-null list, not a non-empty one. A pos3 with an empty list
        // still shows the container, even though no items get bound.
        requireView().findViewById<ConstraintLayout>(Id.vPos3AndPos4Parent).setVisibility(
            (this.statistics?.pos3?.list ?: this.statistics?.pos4?.list)?.let { View.VISIBLE } ?: View.GONE
        )
        // isShown is true only when the tab and all its parents are visible, so a tab just hidden
        // above loses its claim here.
        if (requireView().findViewById<LinearLayout>(Id.vPos3).isSelected && requireView().findViewById<LinearLayout>(Id.vPos3).isShown) {
            this.statistics?.pos3?.let {
                it.list?.takeIf { it.isNotEmpty() }?.let {
                    bindItems(it, requireView().findViewById(Id.vPos3))
                }
            }
        } else if (requireView().findViewById<LinearLayout>(Id.vPos4).isSelected && requireView().findViewById<LinearLayout>(Id.vPos4).isShown) {
            this.statistics?.pos4?.let {
                it.list?.takeIf { it.isNotEmpty() }?.let {
                    bindItems(it, requireView().findViewById(Id.vPos4))
                }
            }
        } else {
            // No tab selected yet: prefer the non-empty pos3 list, otherwise fall back to pos4
            (this.statistics?.pos3?.list.takeIf { it?.isNotEmpty() == true } ?: this.statistics?.pos4?.list)?.takeIf { it.isNotEmpty() }?.let {
                // The chosen list is compared with pos3's list to decide which tab it belongs to.
                // Any list that does not match is bound under pos4.
                bindItems(it, if (it == this.statistics?.pos3?.list) requireView().findViewById(Id.vPos3) else requireView().findViewById(
                    Id.vPos4))
            }
        }
    }

    /**
     * Fills the fixed children of vHorizontalItems by index. Items beyond the number of children
     * are skipped, because getChildAt returns null and the safe cast drops it. For example, 2
     * items and 4 children leave children 0 and 1 visible and children 2 and 3 gone.
     */
    private fun bindItems(list: List<StatisticsItem>, group: ViewGroup) {
        // Every child is reset first, so items left over from the other tab's longer list do not
        // stay visible.
        for (i in 0 until requireView().findViewById<LinearLayout>(Id.vHorizontalItems).childCount) {
            requireView().findViewById<LinearLayout>(Id.vHorizontalItems).getChildAt(i).apply {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
        list.forEachIndexed { index, item ->
            (requireView().findViewById<LinearLayout>(Id.vHorizontalItems).getChildAt(index) as? ViewGroup)?.let {
                // Child 0 of each item is the value text, coloured by level. Levels 1, 2 and 3 get
                // their own colours; any other level, including 0, uses the default text colour.
                it.getChildAt(0).let {
                    (it as? TextView)?.apply {
                        text = item.value
                        setTextColor(CoreUtils.getColor(
                            when (item.level) {
                                1 -> {
                                    com.lormedex.calridex.R.color.color_f95644
                                }
                                2 -> {
                                    com.xianglianchat.videoyy.R.color.color_ff9500
                                }
                                3 -> {
                                    com.xianglianchat.videoyy.R.color.color_02c792
                                }
                                else -> {
                                    R.color.a_text_color_333333
                                }
                            }))
                    }
                }
                // Child 1 of each item is a group that holds the name text at index 0 and the tips
                // icon at index 1, as bindExplanation expects.
                it.getChildAt(1).let {
                    (it as? ViewGroup)?.let {
                        (it.getChildAt(0) as? TextView)?.apply {
                            text = item.name
                        }
                        bindExplanation(item.name, item.tips, it)
                    }
                }
                it.visibility = View.VISIBLE
            }
        }
        // Any group that is not vPos3 is treated as pos4. Selection, title colours and the
        // indicators are always set as a pair, so exactly one tab looks active.
        if (group == requireView().findViewById<LinearLayout>(Id.vPos3)) {
            requireView().findViewById<LinearLayout>(Id.vPos3).isSelected = true
            requireView().findViewById<LinearLayout>(Id.vPos4).isSelected = false
            requireView().findViewById<TextView>(Id.vTitlePos3).setTextColor(CoreUtils.getColor(R.color.a_text_color_333333))
            requireView().findViewById<TextView>(Id.vTitlePos4).setTextColor(CoreUtils.getColor(R.color.a_text_color_999999))
            requireView().findViewById<View>(Id.vIndicatorPos3).visibility = View.VISIBLE
            requireView().findViewById<View>(Id.vIndicatorPos4).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<LinearLayout>(Id.vPos4).isSelected = true
            requireView().findViewById<LinearLayout>(Id.vPos3).isSelected = false
            requireView().findViewById<TextView>(Id.vTitlePos4).setTextColor(CoreUtils.getColor(R.color.a_text_color_333333))
            requireView().findViewById<TextView>(Id.vTitlePos3).setTextColor(CoreUtils.getColor(R.color.a_text_color_999999))
            requireView().findViewById<View>(Id.vIndicatorPos4).visibility = View.VISIBLE
            requireView().findViewById<View>(Id.vIndicatorPos3).visibility = View.INVISIBLE
        }
    }

    /**
     * Expects view to have a child at index 1, which is the tips icon. With null or empty
     * contents, the icon is hidden and any earlier click listener is removed.
     */
    private fun bindExplanation(title: String?, contents: String?, view: ViewGroup) {
        if (contents.isNullOrEmpty()) {
            view.setOnClickListener(null)
            view.getChildAt(1).visibility = View.GONE
        } else {
            view.setOnClickListener {
                // Quick repeated taps are ignored, so one tap opens only one dialog.
                if (CoreUtils.isFastClick()) return@setOnClickListener
                showTipDialog(title, contents)
            }
            view.getChildAt(1).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when contents is null. A null title is shown as an empty title, and the dialog
     * can be dismissed with back.
     */
    fun showTipDialog(title: String?, contents: String?) {
        if (contents != null) {
            CommonDialog.Builder(requireContext())
                .setTitle(title ?: "").setMessage(contents).setPositiveText(com.xianglianchat.videoyy.R.string.call_i_know).setCancelable(true).build().show()

        }
    }

}
