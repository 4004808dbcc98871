/*
 * Feeds a ViewPager with fragments and titles from two caller-supplied lists indexed by the same
 * position. Also builds custom tab views that show a title with a count.
 */
package com.quavolia.adapter;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.lib.R;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private Context context;
    /**
     * Both lists are kept by reference, so later changes to them affect the adapter. titles needs
     * at least as many entries as fragments, or getPageTitle throws.
     */
    private List<Fragment> mFragments;
    private List<String> titles;

    public TabFragmentAdapter(FragmentManager fm, final List<Fragment> fragments, List<String> titles, Context context) {
        super(fm);
        this.context = context;
        this.mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * num is shown in parentheses, so 7 becomes "(7)". Only the view built for position 0 is
     * marked selected.
     */
    public View getTabView(int position, TabLayout.Tab tab, int num){
        View v= LayoutInflater.from(context).inflate(R.layout.org_comment_tab_item,null);
        TextView tv_title=(TextView)v.findViewById(R.id.tv_title);
        TextView tv_num=(TextView)v.findViewById(R.id.tv_num);
        tv_title.setText(titles.get(position));
        tv_num.setText("(" + String.valueOf(num) + ")");
        if (position == 0) {
            v.setSelected(true);
        }
        return v;
    }

}
