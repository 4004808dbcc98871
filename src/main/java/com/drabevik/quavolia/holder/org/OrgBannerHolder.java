/*
 * Shows an auto-advancing image carousel in a ViewPager, with a row of position dots. onCreateView
 * takes the banner items from a MainBanner, and setAdv builds one page view per item and hands the
 * pages to MainBannerAdapter. onCreateView then sizes the pager from the screen's shorter side.
 * The handler acts as the timer: each message moves the pager one page forward, wrapping to the
 * first, and posts the next message 6000 ms later. The attach listener starts this loop on attach
 * and removes pending messages on detach. The pager, dot row and page list are fields, so each
 * onCreateView call repoints them to the newest view.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.MainBannerItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.MainActivity;
import com.drabevik.quavolia.adapter.MainBannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrgBannerHolder extends DataHolder {
    ViewPager tvViewpager;
    private List<MainBannerItem> bannerlist = new ArrayList<MainBannerItem>();
    private List<View> bannerListView = new ArrayList<View>();

    private MainBannerAdapter mainBannerAdapter;
    private LinearLayout llPoints;
    private int current;
    /**
     * Handler() binds to the looper of the thread that constructs this holder, so the holder must
     * be built on a thread with a looper, normally the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (bannerListView.size() > 0) {
                int currentItem = tvViewpager.getCurrentItem();
                // Wraps around, for example with 3 pages: page 2 goes to (2 + 1) % 3 = 0, back to
                // the first.
                currentItem = (currentItem + 1) % bannerListView.size();
                tvViewpager.setCurrentItem(currentItem);
            }
            // Each tick reschedules itself even when there are no pages; only removeMessages(0)
            // ends the loop.
            handler.sendEmptyMessageDelayed(0, 6000);
        }
    };

    /**
     * Stays 0 unless the two-argument constructor sets it.
     */
    private int itemType;
    /**
     * Read only in onCreateView to choose the height ratio, so it must be set before the view is
     * created.
     */
    public int from;

    public OrgBannerHolder(Object data) {
        super(data);
    }

    public OrgBannerHolder(Object data, int itemType) {
        super(data);
        this.itemType = itemType;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.org_banner, null);
        tvViewpager = (ViewPager) convertView.findViewById(R.id.tv_viewpager);
        llPoints = (LinearLayout) convertView.findViewById(R.id.llPoints);

        MainBanner mainHead = (MainBanner) data;

        // The list must be non-null, because setAdv calls size() on it.
        bannerlist = mainHead.getData();
        setAdv(context);
        // The first tick comes 3000 ms after the view is attached. The loop stops when the view is
        // detached.
        convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Clearing first means a repeated attach does not start a second loop that would
                // advance twice per period.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeMessages(0);
            }
        });

        ViewGroup.LayoutParams params = tvViewpager.getLayoutParams();
        // The width is the display's shorter side, so the banner keeps its portrait width in
        // landscape.
        params.width = getDisplayMetricsWidth(context);
        // Integer division truncates the height. For a width of 1080: from == 1 gives 1080 * 3 /
        // 16 = 202, MainActivity gives 270 and any other context gives 337.
        if (from == 1) {
            params.height = (params.width * 3) / 16;
        } else {
            if (context instanceof MainActivity) {
                params.height = (params.width * 4) / 16;
            } else {
                params.height = (params.width * 5) / 16;
            }
        }

        tvViewpager.setLayoutParams(params);

        return convertView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    @Override
    public int getType() {
        // Returns itemType, which is 0 when the one-argument constructor was used.
        return (itemType != 0) ? itemType : 0;
    }

    /**
     * Builds one page per banner item, and dots only when there is more than one item. An empty
     * list becomes a single blank page with no dots.
     */
    private void setAdv(Context context) {
        bannerListView.clear();

        Resources res = context.getResources();
        int pointW = res.getDimensionPixelSize(R.dimen.home_ad_point_width);
        int pointMargin = res.getDimensionPixelSize(R.dimen.home_ad_point_margin);
        if (bannerlist.size() > 0) {
            for (int i = 0; i < bannerlist.size(); i++) {
                // Ends up as the item count, or 1 for the blank placeholder page.
                current = bannerlist.size();
                View view = LayoutInflater.from(context).inflate(R.layout.item_tv_banner, null, false);
                SimpleDraweeView iv_banner = (SimpleDraweeView) view.findViewById(R.id.banner_image);
                FrescoUtil.showImg(iv_banner, bannerlist.get(i).getPic_url());

                bannerListView.add(view);

                // With 3 items, 3 dots are added and the first is selected. A single item hides
                // the dot row instead.
                if (bannerlist.size() > 1) {
                    ImageView iv = new ImageView(context);
                    // The ImageView is added before its params are read. Adding it without params
                    // gives it default LinearLayout.LayoutParams, which the cast below needs.
                    llPoints.addView(iv);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    params.setMargins(pointMargin, 0, 0, 0);
                    params.height = pointW;
                    params.width = pointW;
                    iv.setLayoutParams(params);
                    if (i == 0) {
                        iv.setImageResource(R.drawable.home_banner_point_select_shape);
                    } else {
                        iv.setImageResource(R.drawable.home_banner_point_normal);
                    }
                } else {
                    llPoints.setVisibility(View.GONE);
                }
            }
        } else {
            // The placeholder page gets an empty image URI, so the pager still has one page to
            // show.
            current = 1;
            View view = LayoutInflater.from(context).inflate(R.layout.item_tv_banner, null, false);
            SimpleDraweeView iv_banner = (SimpleDraweeView) view.findViewById(R.id.banner_image);
            iv_banner.setImageURI(Uri.EMPTY);
            bannerListView.add(view);
        }

        mainBannerAdapter = new MainBannerAdapter(bannerListView, bannerlist, context);
        tvViewpager.setAdapter(mainBannerAdapter);

        tvViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot index i matches page i, because the dots were added in the same order as the
                // pages.
                if (llPoints.getVisibility() == View.VISIBLE) {
                    int childCount = llPoints.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        ImageView iv = (ImageView) llPoints.getChildAt(index);
                        if (position == index) {
                            iv.setImageResource(R.drawable.home_banner_point_select_shape);
                        } else {
                            iv.setImageResource(R.drawable.home_banner_point_normal);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the first page, which matches the dot selected when the dots were built.
        tvViewpager.setCurrentItem(0);
    }

    /**
     * Returns the smaller of the display's width and height, for example 1080 for a 1080x1920
     * screen in either orientation.
     */
    public int getDisplayMetricsWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return Math.min(width, height);
    }
}
