/*
 * Feeds the invite screen's indicator pager with two tabs, and each page is a
 * FamilyInviteUserFragment built for its position.
 */
package com.zenlemex.chatapp.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.shizhefei.view.indicator.IndicatorViewPager
import com.xianglianchat.videoyy.R
import com.zenlemex.chatapp.fragments.FamilyInviteUserFragment

/** The invite screen's tabs: the user's friends, then fans. */
class TabPagerAdapter(private val context: Context, fm: FragmentManager) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {
    /**
     * The tab count and the titles both come from this array: position 0 is friends, 1 is fans,
     * and the fragment gets the same index.
     */
    private val titles = intArrayOf(R.string.family_tab_friends, R.string.family_tab_fans)

    override fun getCount() = titles.size

    override fun getFragmentForPage(position: Int): Fragment = FamilyInviteUserFragment.newInstance(position)

    /**
     * A recycled view is reused only if it is a TextView; otherwise a new one is made and given
     * the title.
     */
    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View =
        (convertView as? TextView ?: TextView(context)).apply { setText(titles[position]) }
}
