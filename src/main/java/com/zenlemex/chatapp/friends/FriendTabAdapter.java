/*
 * Supplies an indicator view pager with one FriendInternalFragment per page and one text tab per
 * title, taking both lists in matching order. The page count comes from the fragment list alone,
 * so titles needs at least as many entries; a null fragment list gives zero pages.
 */
package com.zenlemex.chatapp.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.xianglianchat.videoyy.R;

import java.util.List;

public class FriendTabAdapter  extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<FriendInternalFragment> fragments;
    private List<String> titles;
    private Context context;

    public FriendTabAdapter(Context context, FragmentManager fm,List<FriendInternalFragment> fragments,List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // The tab layout is inflated only when the indicator passes no view to reuse; a reused
        // view just gets the new title.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }
        TextView textView = convertView.findViewById(com.lormedex.calridex.R.id.tv_text);
        textView.setText(titles.get(position));
        return convertView;
    }
}
