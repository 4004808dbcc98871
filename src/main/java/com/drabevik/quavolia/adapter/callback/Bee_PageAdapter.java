/*
 * Pages a fixed list of banner ImageViews in a ViewPager, and each page object is the view itself.
 * When banner data is present, clicking a page opens CompanyBannerActivity with the title, content
 * URL and share URL of the CompanyBannerItem at the same index. Both lists are read by the same
 * position, so a non-empty banner list needs at least as many entries as there are views.
 */
package com.drabevik.quavolia.adapter.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drabevik.quavolia.activity.discovery.CompanyBannerActivity;
import com.drabevik.quavolia.network.entity.CompanyBannerItem;

import java.util.List;

//传递List <CompanyBannerItem> 过来多存在一个单独的功能
public class Bee_PageAdapter extends PagerAdapter {
	// 界面列表
	private List<ImageView> bannerListView;
	private Context context;
	private List<CompanyBannerItem> companyBanner;

	public Bee_PageAdapter(List<ImageView> mListViews,List<CompanyBannerItem> companyBanner,Context context) {
		this.companyBanner = companyBanner;
		this.bannerListView = mListViews;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bannerListView.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView v = bannerListView.get(position);
		if(companyBanner.size()>0) {
			final CompanyBannerItem banner = companyBanner.get(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(companyBanner.size() >0){
						Intent intent = new Intent(context,CompanyBannerActivity.class);
						intent.putExtra("title", banner.getTitle());
						intent.putExtra("content_url", banner.getContent_url());
						intent.putExtra("share_url", banner.getShare_url());
						context.startActivity(intent);
					}
				}
			});

		}
		ViewPager viewPager = ((ViewPager) container);
		viewPager.addView(v);
		return bannerListView.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView(bannerListView.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the views themselves, so identity comparison is enough.
		return view == object;
	}
}
