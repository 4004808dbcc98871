/*
 * Pages pre-built banner views in a ViewPager and makes each page open its banner's url on click.
 * The page count comes from bannerListView. companyBanner is read at the same position, so
 * whenever it is non-empty it needs at least as many entries as there are views.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.model.entity.MainBannerItem;
import com.drabevik.quavolia.utils.GotoPageUtil;

import java.util.List;

public class MainBannerAdapter extends PagerAdapter {
    private List<View> bannerListView;
    private List<MainBannerItem> companyBanner;//设置轮播所需要的图片
    private Context context;
    public MainBannerAdapter(List<View> bannerListView, List<MainBannerItem> companyBanner, Context context){
        super();
        this.companyBanner = companyBanner;
        this.bannerListView=bannerListView;
        this.context = context;
    }
    //获取要滑动的控件的数量，在这里我们以滑动的广告栏为例，那么这里就应该是展示的广告图片的ImageView数量
    @Override
    public int getCount() {
        return bannerListView.size();
    }
    //来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are keyed by the view itself, because instantiateItem returns that view.
        return view==object;
    }
    //PagerAdapter只缓存三张要显示的图片，如果滑动的图片超出了缓存的范围，就会调用这个方法，将图片销毁
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView(bannerListView.get(position));
    }
    //当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = bannerListView.get(position);
        // With no banner data, views are still added but get no click handler.
        if (companyBanner.size() > 0) {
            final MainBannerItem banner = companyBanner.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the list is shared by reference and may
                    // have been emptied since binding.
                    if (companyBanner.size() > 0) {
                        GotoPageUtil.gotoPageNew(context, banner.getUrl(), banner.getPic_url());
                    }
                }
            });
        }
        ViewPager pViewPager=((ViewPager)container);
        // A view can have only one parent, so the page must have been removed by destroyItem
        // before it is added again.
        pViewPager.addView(view);
        return bannerListView.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        // The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild pages
        // that already exist.
        return super.getItemPosition(object);
    }
}
