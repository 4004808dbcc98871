/*
 * Builds a home-feed card with two tabs over a two-page ViewPager, with both pages bound from one
 * MainHome entity. onCreateView inflates the card and two copies of the same child layout, hands
 * them to InfoAdapter, and links the title tabs and the pager both ways: tapping a title selects
 * its page, and selecting a page recolors the titles. InfoAdapter.instantiateItem fills each page
 * with one video course and up to four content rows, and it picks the row list by page index.
 * Every tappable element launches a detail activity that carries an id taken from the entity.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.InformationFlowActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.manager.entity.MainHome;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MainInformationDataHolder extends DataHolder {

    public MainInformationDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        // The holder's data must be a MainHome. The adapter and every click listener created below
        // share this one entity.
        final MainHome entity = (MainHome) data;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_information_item, null);

        final TextView tvTitleOne = (TextView) view.findViewById(R.id.tvTitleOne);
        final TextView tvTitleTwo = (TextView) view.findViewById(R.id.tvTitleTwo);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Exactly two pages are built from the same child layout, so InfoAdapter.getCount returns
        // 2 and the page indexes are 0 and 1.
        List<View> views = new ArrayList<>();
        View childOne = LayoutInflater.from(context).inflate(R.layout.layout_main_information_child_item, null);
        View childTwo = LayoutInflater.from(context).inflate(R.layout.layout_main_information_child_item, null);
        views.add(childOne);
        views.add(childTwo);

        InfoAdapter adapter = new InfoAdapter(views, entity, context);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The selected page's title gets generic_text_color_for_b and the other title gets
                // generic_text_color_for_a. Any position other than 0 counts as the second page.
                if (position == 0){
                    tvTitleOne.setTextColor(context.getResources().getColor(R.color.generic_text_color_for_b));
                    tvTitleTwo.setTextColor(context.getResources().getColor(R.color.generic_text_color_for_a));
                }else {
                    tvTitleTwo.setTextColor(context.getResources().getColor(R.color.generic_text_color_for_b));
                    tvTitleOne.setTextColor(context.getResources().getColor(R.color.generic_text_color_for_a));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping a title selects its page. When the page actually changes, onPageSelected above
        // runs and recolors both titles.
        tvTitleOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        tvTitleTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // The more icon opens InformationFlowActivity with no extras.
        View ivMore = view.findViewById(R.id.ivMore);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, InformationFlowActivity.class);
                context.startActivity(intent);

            }
        });

        return view;
    }

    /**
     * Left empty because all views and listeners are bound once in onCreateView.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * Pager adapter over a fixed list of pre-inflated page views. It keeps the MainHome entity and
     * the Context so instantiateItem can bind data and start activities.
     */
    public class InfoAdapter extends PagerAdapter{

        List<View> views;
        MainHome mainHome;
        Context context;

        public InfoAdapter(List<View> views, MainHome mainHome, Context context) {
            this.views = views;
            this.mainHome = mainHome;
            this.context = context;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page view itself, so an identity comparison matches what
            // instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // The page view comes from the prebuilt list and is not inflated here, so the binding
            // below may run on a view that was already filled before.
            View view = views.get(position);
            container.addView(view, 0);

            SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
            TextView tvVideoName = (TextView) view.findViewById(R.id.tvVideoName);

            TextView tvContentOne = (TextView) view.findViewById(R.id.tvContentOne);
            TextView tvContentTwo = (TextView) view.findViewById(R.id.tvContentTwo);
            TextView tvContentThree = (TextView) view.findViewById(R.id.tvContentThree);
            TextView tvContentFour = (TextView) view.findViewById(R.id.tvContentFour);

            View llContentOne = view.findViewById(R.id.llContentOne);
            View llContentTwo = view.findViewById(R.id.llContentTwo);
            View llContentThree = view.findViewById(R.id.llContentThree);
            View llContentFour = view.findViewById(R.id.llContentFour);

            SimpleDraweeView ivTagOne = (SimpleDraweeView) view.findViewById(R.id.ivTagOne);
            SimpleDraweeView ivTagTwo = (SimpleDraweeView) view.findViewById(R.id.ivTagTwo);
            SimpleDraweeView ivTagThree = (SimpleDraweeView) view.findViewById(R.id.ivTagThree);
            SimpleDraweeView ivTagFour = (SimpleDraweeView) view.findViewById(R.id.ivTagFour);

            // The video block is bound only when two_video_course has items. Otherwise the page's
            // icon and name keep whatever the layout or an earlier bind left.
            if (mainHome.two_video_course != null && !mainHome.two_video_course.isEmpty()) {

                int size = mainHome.two_video_course.size();

                Resources res = context.getResources();
                // A drawable from Tools.getRandomColor() is given to Tools.setDefaultLoadImage
                // before FrescoUtil.showImg starts loading the course image.
                Tools.setDefaultLoadImage(res, ivIcon, res.getDrawable(Tools.getRandomColor()));
                MainHome.VideoCourse videoCourse = null;
                // With one course, both pages show item 0. With more, the page index picks the
                // course: for example, a size of 3 on page 1 shows item 1. Only indexes 0 and 1
                // are ever reached.
                if (size == 1){
                    videoCourse = mainHome.two_video_course.get(0);
                    FrescoUtil.showImg(ivIcon, videoCourse.img);
                } else {
                    videoCourse = mainHome.two_video_course.get(position);
                    FrescoUtil.showImg(ivIcon, videoCourse.img);
                }

                if (!TextUtils.isEmpty(videoCourse.title)){
                    tvVideoName.setText(videoCourse.title);
                }else {
                    tvVideoName.setText("");
                }

                // Captured as a final local so the click listener sends this page's course id as
                // ARG_ID to CourseDetailActivity.
                final String id = videoCourse.id;
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra("ARG_ID",id );
                        context.startActivity(intent);

                    }
                });

            }

            // Page 0 lists design_info and page 1 lists design_course. Both are DesignInfo lists
            // and are bound the same way.
            ArrayList<MainHome.DesignInfo> design_info = null;
            if (position == 0){
                design_info = mainHome.design_info;
            }else {
                design_info = mainHome.design_course;
            }

            // All four rows are hidden and their listeners removed first. This way a shorter list
            // never leaves visible rows or stale click targets from an earlier bind on a reused
            // page view.
            llContentOne.setVisibility(View.INVISIBLE);
            llContentTwo.setVisibility(View.INVISIBLE);
            llContentThree.setVisibility(View.INVISIBLE);
            llContentFour.setVisibility(View.INVISIBLE);

            llContentOne.setOnClickListener(null);
            llContentTwo.setOnClickListener(null);
            llContentThree.setOnClickListener(null);
            llContentFour.setOnClickListener(null);


            if (design_info !=null && !design_info.isEmpty()) {

                // Cases fall through so every row up to the list size is filled; the first row is filled after the switch
                switch (Math.min(design_info.size(), 4)) {

                    case 1:
                        break;

                    // Row four maps to index 3. Each row's click opens ToplineDetailActivity with
                    // that item's content_id as id and the tag topline.
                    case 4:
                        llContentFour.setVisibility(View.VISIBLE);
                        final MainHome.DesignInfo infoFour = design_info.get(3);
                        tvContentFour.setText(infoFour.content_name);
                        FrescoUtil.showImg(ivTagFour, infoFour.tag_pic_url);
                        llContentFour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ToplineDetailActivity.class);
                                intent.putExtra("id", infoFour.content_id);
                                intent.putExtra("tag", "topline");
                                context.startActivity(intent);
                            }
                        });
                    case 3:
                        llContentThree.setVisibility(View.VISIBLE);
                        final MainHome.DesignInfo infoThree = design_info.get(2);
                        tvContentThree.setText(infoThree.content_name);
                        FrescoUtil.showImg(ivTagThree, infoThree.tag_pic_url);
                        llContentThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ToplineDetailActivity.class);
                                intent.putExtra("id", infoThree.content_id);
                                intent.putExtra("tag", "topline");
                                context.startActivity(intent);
                            }
                        });
                    case 2:
                        llContentTwo.setVisibility(View.VISIBLE);
                        final MainHome.DesignInfo infoTwo = design_info.get(1);
                        tvContentTwo.setText(infoTwo.content_name);
                        FrescoUtil.showImg(ivTagTwo, infoTwo.tag_pic_url);
                        llContentTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ToplineDetailActivity.class);
                                intent.putExtra("id", infoTwo.content_id);
                                intent.putExtra("tag", "topline");
                                context.startActivity(intent);
                            }
                        });

                        // Ends the fall-through after row two. Row one is filled below the switch
                        // for every size from 1 to 4.
                        break;

                    default:
                        return view;
                }

                // Worked case: a list of 3 enters case 3, falls into case 2, breaks, and then
                // fills row one here. Rows one to three show and row four stays hidden. Lists
                // longer than 4 show only their first four items.
                llContentOne.setVisibility(View.VISIBLE);
                final MainHome.DesignInfo infoOne = design_info.get(0);
                tvContentOne.setText(infoOne.content_name);
                FrescoUtil.showImg(ivTagOne, infoOne.tag_pic_url);
                llContentOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ToplineDetailActivity.class);
                        intent.putExtra("id", infoOne.content_id);
                        intent.putExtra("tag", "topline");
                        context.startActivity(intent);
                    }
                });

            }

            // The view was added to the container at index 0 above, and it is returned as the key
            // object that isViewFromObject compares against.
            return view;
        }
    }

}
