/*
 * Pages a fixed list of prebuilt views, for example in a ViewPager. instantiateItem adds the view
 * at a position to the container and returns that same view as the page key. isViewFromObject
 * therefore compares by identity, and destroyItem removes the key object itself. A null list
 * yields zero pages.
 */
package com.raldevan.quavolia.ui.adapter.callback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class Bee_PageAdapter extends PagerAdapter{

    private List<View> bannerListView;
    private Context context;

    public Bee_PageAdapter (List<View> list, Context context) {
        this.bannerListView = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bannerListView!=null?bannerListView.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = bannerListView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
