/*
 * Builds a swipeable picture gallery from a list of URL strings. onCreateView sizes the ViewPager
 * to the screen width at 16:9 and builds one SimpleDraweeView page per URL. Each page gets its own
 * tap listener, and the pages go to the inner MainBannerAdapter. A page listener keeps a
 * "current/total" label up to date. Tapping an image opens a PhotoShowWindow over all URLs at that
 * image. All work happens at creation; onUpdateView is empty.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrgEvaluateDetailPictureDataHolder extends DataHolder {
    public OrgEvaluateDetailPictureDataHolder(Object data, int type) {
        super(data, type);
    }


    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.org_evaluate_detail_picture, null);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        List<View> bannerListView = new ArrayList<>();
        final Resources res = context.getResources();
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        // Height is width*9/16 in integer arithmetic: a 1080 px wide screen gives 9720/16 = 607
        // px.
        layoutParams.width = Tools.getScreenWidth(context);
        layoutParams.height = Tools.getScreenWidth(context)*9/16;
        pager.setLayoutParams(layoutParams);
        // data must be a List of URL strings; it is final because the listeners below capture it.
        final List<String> pics = (List<String>) data;
        int size = pics.size();
        for(int i =0;i<size;i++){
            // A final copy of the loop counter, so each page's listener keeps its own index.
            final int index = i;
            String pic = pics.get(i);
            final SimpleDraweeView iv = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.layout_org_evaluate_detail_image, null);
            // A random-colour placeholder shows until Fresco loads the image.
            Tools.setDefaultLoadImage(res,iv, res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(iv,pic);
            bannerListView.add(iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleImage(v,index,pics,context);
                }
            });
        }
        MainBannerAdapter bannerAdapter = new MainBannerAdapter(bannerListView);
        // The adapter uses the same view objects built above, so pages are never inflated again
        // when swiped back into view.
        pager.setAdapter(bannerAdapter);

        final TextView tvPageNum = (TextView) view.findViewById(R.id.tvPageNum);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected gives a 0-based position: selecting the third of five pages shows
                // "3/5".
                StringBuilder sb = new StringBuilder(String.valueOf(position+1));
                sb.append("/");
                sb.append(pics.size());
                tvPageNum.setText(sb);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener was added after setCurrentItem(0), so the first page's label is set here by
        // hand as "1/size".
        StringBuilder sb = new StringBuilder(String.valueOf(1));
        sb.append("/");
        sb.append(pics.size());
        tvPageNum.setText(sb);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * 点击图片
     */
    private void handleImage(View v,int pos,List<String> picInfos,Context context) {
        PhotoList photoList = new PhotoList();
        List<PhotoItem> photoItems = new ArrayList<>();
        for(String url:picInfos){
            PhotoItem item = new PhotoItem();
            item.setPicture(url);
            item.setThumb(url);
            photoItems.add(item);
        }
        photoList.setPhoto(photoItems);
        // The popup position is 1-based, so image index 0 is stored as 1.
        photoList.setPosition(pos+1);
        PhotoShowWindow photoShowWindow = new PhotoShowWindow(context);
        photoShowWindow.showPopupWindow(v, photoList, photoList.getPosition());
    }



    /**
     * Adapter whose pages are the prebuilt views themselves. instantiateItem adds the view to the
     * pager and returns that same view as its key, so isViewFromObject only needs an identity
     * check.
     */
    public class MainBannerAdapter extends PagerAdapter {
        private List<View> bannerListView;

        public MainBannerAdapter(List<View> bannerListView) {
            this.bannerListView = bannerListView;
        }

        @Override
        public int getCount() {
            return bannerListView.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Delegates to PagerAdapter's default, which reports every page as unchanged, so
            // notifyDataSetChanged does not rebuild existing pages.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = bannerListView.get(position);
            ViewPager viewPager = (ViewPager) container;
            // A view can have only one parent, so destroyItem must remove it before this page can
            // be added again.
            viewPager.addView(view);

            return bannerListView.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerListView.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
