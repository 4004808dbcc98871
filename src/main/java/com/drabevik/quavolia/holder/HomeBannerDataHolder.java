/*
 * Builds an auto-scrolling image carousel from a MainBanner. onCreateView inflates the pager,
 * takes the banner list from the data and calls setAdv to create one page and one indicator dot
 * per item. A Handler moves the pager forward one page at a time and wraps at the end; attach and
 * detach callbacks start and stop it with the view's window lifetime. The pager's width is the
 * shorter screen side, and its height follows a fixed aspect ratio. Each onCreateView call
 * overwrites the fields that hold the views and lists.
 */
package com.drabevik.quavolia.holder;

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
import com.drabevik.quavolia.adapter.MainBannerAdapter;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerDataHolder extends DataHolder
{
    public HomeBannerDataHolder(Object data)
    {
        super(data);
    }

    /**
     * Replaced by the data's list in onCreateView; setAdv and the adapter read it after that.
     */
    private List<MainBannerItem> bannerlist = new ArrayList<MainBannerItem>();
    private LinearLayout llPoints;

    private int current;
    private MainBannerAdapter mainBannerAdapter;
    /**
     * The page views given to the adapter; the handler uses its size as the wrap-around modulus.
     */
    private List<View> bannerListView = new ArrayList<View>();
    ViewPager tvViewpager;

    @Override
    public View onCreateView(Context context, int position, Object data)
    {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);

        tvViewpager = (ViewPager) convertView.findViewById(R.id.tv_viewpager);

        llPoints = (LinearLayout) convertView.findViewById(R.id.llPoints);
        MainBanner mainHead = (MainBanner) data;
        // Must be assigned before setAdv, which builds the pages from this field rather than from
        // the data argument.
        bannerlist = mainHead.getData();

        setAdv(context);
        // The first advance comes 3 s after the view is attached; the handler re-posts itself, so
        // later advances come every 6 s until the view is detached.
        handler.removeMessages(0);
        convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override
            public void onViewAttachedToWindow(View v)
            {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 3000);
            }

            @Override
            public void onViewDetachedFromWindow(View v)
            {
                handler.removeMessages(0);
            }
        });

        ViewGroup.LayoutParams layoutParams = tvViewpager.getLayoutParams();
        // The width is the shorter screen side from getDisplayMetricsWidth, so the pager keeps its
        // portrait size in landscape.
        layoutParams.width = getDisplayMetricsWidth(context);

        // Integer division drops the fraction: at a width of 1080 px the height is 1080*7/16 = 472
        // for non-home banners and 1080*9/16 = 607 for the home banner.
        if (!mainHead.isHome)
        {
            layoutParams.height = layoutParams.width * 7 / 16;
        } else
        {
            layoutParams.height = layoutParams.width * 9 / 16;
        }

        tvViewpager.setLayoutParams(layoutParams);

        return convertView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data)
    {
        
    }

    @Override
    public int getType()
    {
        // Returns the fixed type 0; this class has no constructor that takes a type.
        return 0;
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the holder. Each message moves the pager one page and posts the next message
     * itself.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int currentItem;
            if (bannerListView.size() > 0)
            {
                currentItem = tvViewpager.getCurrentItem();
                // The modulo wraps the last page back to the first: with 4 pages, item 3 goes to
                // 0. With the single placeholder page the pager stays on 0.
                currentItem = (currentItem + 1) % bannerListView.size();
                tvViewpager.setCurrentItem(currentItem);
            }
            // Re-posted even when there are no pages, so the loop keeps running until the detach
            // callback removes message 0.
            handler.sendEmptyMessageDelayed(0, 6000);
        }
    };


    @SuppressWarnings("deprecation")
    private void setAdv(Context context)
    {
        Resources res = context.getResources();
        int ad_point_width = res.getDimensionPixelSize(R.dimen.home_ad_point_width);
        int ad_point_margin = res.getDimensionPixelSize(R.dimen.home_ad_point_margin);
        // Cleared so that the pages built below are the only ones the adapter and the handler see.
        bannerListView.clear();
        View view = null;
        LinearLayout.LayoutParams params = null;
        if (bannerlist.size() > 0)
        {
            for (int i = 0; i < bannerlist.size(); i++)
            {
                current = bannerlist.size();
                view = LayoutInflater.from(context).inflate(R.layout.item_tv_banner, null, false);
                SimpleDraweeView iv_banner = (SimpleDraweeView) view.findViewById(R.id.banner_image);

                Tools.setDefaultLoadImage(res, iv_banner, res.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(iv_banner, bannerlist.get(i).getPic_url());

                bannerListView.add(view);

                ImageView iv = new ImageView(context);
                // The dot is added before its layout params are read. addView gives it default
                // LinearLayout params, which are then changed in place; read before adding, they
                // would be null.
                llPoints.addView(iv);
                params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                params.setMargins(ad_point_margin, 0, 0, 0);
                params.height = ad_point_width;
                params.width = ad_point_width;
                iv.setLayoutParams(params);

                // Only the first dot starts selected, which matches setCurrentItem(0) at the end
                // of this method.
                if (i == 0)
                {
                    iv.setImageResource(R.drawable.home_banner_point_select_shape);
                } else
                {
                    iv.setImageResource(R.drawable.home_banner_point_normal);
                }
            }

        } else
        {
            // An empty list yields a single page with an empty image URI, so the pager has
            // something to show; no dots are created.
            current = 1;
            view = LayoutInflater.from(context).inflate(R.layout.item_tv_banner, null, false);
            SimpleDraweeView iv_banner = (SimpleDraweeView) view.findViewById(R.id.banner_image);
            iv_banner.setImageURI(Uri.EMPTY);
            bannerListView.add(view);

        }

        mainBannerAdapter = new MainBannerAdapter(bannerListView, bannerlist, context);
        tvViewpager.setAdapter(mainBannerAdapter);
        tvViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Dot i stands for page i, so the dot at the selected index is highlighted and all
                // others are reset. With no dots the loop does nothing.
                int childCount = llPoints.getChildCount();
                for (int i = 0; i < childCount; i++)
                {
                    ImageView iv = (ImageView) llPoints.getChildAt(i);
                    if (position == i)
                    {
                        iv.setImageResource(R.drawable.home_banner_point_select_shape);
                    } else
                    {
                        iv.setImageResource(R.drawable.home_banner_point_normal);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        tvViewpager.setCurrentItem(0);
    }

    /**
     * Returns the smaller of the default display's two dimensions, for example 1080 for a
     * 1920x1080 display in either orientation.
     */
    public int getDisplayMetricsWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return Math.min(width, height);
    }
}
