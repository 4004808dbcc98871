/*
 * A ViewPager adapter over banner views that are built ahead of time. It reuses those views rather
 * than creating new ones. When banner data exists, each page gets a click listener that opens
 * CompanyBannerActivity with the title, content URL, share URL and image of the item at the same
 * index.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.quavolia.activity.discovery.CompanyBannerActivity;
import com.drabevik.quavolia.network.entity.CompanyBannerItem;

import java.util.List;

public class CompanyBannerAdapter extends PagerAdapter{
    /**
     * Page views, one per banner; the page count comes from this list.
     */
    private List<View> bannerListView;
    /**
     * Matched to the views by index, so when it is nonempty it must be at least as long as
     * bannerListView.
     */
    private List<CompanyBannerItem>companyBanner;
    private Context context;

    public CompanyBannerAdapter(List<View>bannerListView,List<CompanyBannerItem>companyBanner,Context context) {
        this.companyBanner = companyBanner;
        this.bannerListView = bannerListView;
        this.context = context;
    }

    //获得size
    @Override
    public int getCount() {
        return bannerListView.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged does
        // not rebuild existing pages.
        return super.getItemPosition(object);
    }

    //构建图片
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = bannerListView.get(position);
        // With no banner data, pages are shown without any click handling.
        if(companyBanner.size()>0){
            final CompanyBannerItem banner = companyBanner.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is held by reference, so its size is checked again at click time.
                    if(companyBanner.size()>0){
                        Intent intent = new Intent(context, CompanyBannerActivity.class);
                        intent.putExtra("title",banner.getTitle());
                        intent.putExtra("content_url",banner.getContent_url());
                        intent.putExtra("share_url",banner.getShare_url());
                        intent.putExtra("img_url",banner.getImg());
                        context.startActivity(intent);
                    }
                }
            });
        }
        ((ViewPager)container).addView(view);
        return bannerListView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the stored view for this position, the same instance that was added in
        // instantiateItem.
        container.removeView(bannerListView.get(position));
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
