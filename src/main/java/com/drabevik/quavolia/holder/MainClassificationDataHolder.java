/*
 * Lays out a MainEntity's classifications as a paged grid. They are split into pages of ten, each
 * page becomes a MyGridView built by createItem, and PersonalPageAdapter serves those grids to a
 * ViewPager. When there is more than one page, a row of dots tracks the selected page. Tapping a
 * cell starts ChooseMajorOrgListActivity with an Action carrying a trimmed new MainEntity and a
 * clone of the tapped classification. Everything is built in onCreateView; onUpdateView does
 * nothing, so a reused row keeps its original content.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.ChooseMajorOrgListActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainClassification;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MainClassificationDataHolder extends DataHolder {

    public MainClassificationDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        final MainEntity mainEntity = (MainEntity) data;
        // The list must be non-null. Its size also picks the row height further down.
        final ArrayList<MainClassification> mainClassifications = mainEntity.mainClassifications;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_classification, null);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        final LinearLayout llPoints = (LinearLayout) view.findViewById(R.id.llPoints);

        List<MainClassification> page = null;
        List<View> views = new ArrayList<View>();
        int size = mainClassifications.size();
        // group the classifications into pages of ten
        for (int i = 0; i < size; i++) {
            final MainClassification mainClassification = mainClassifications.get(i);
            // For 23 items, new pages start at i = 0, 10 and 20, and pages close at i = 9, 19 and
            // 22. That gives three grids of 10, 10 and 3 cells; an empty list gives no pages.
            if (i % 10 == 0) {
                page = new ArrayList<MainClassification>();
            }
            page.add(mainClassification);
            // A page is closed when it holds ten items or at the last item. page is always non-null
            // here because i = 0 creates it.
            if (page != null && (page.size() == 10 || i == size - 1)) {
                views.add(createItem(context, page, mainEntity));
            }
        }

        // Dots are built for any page count other than one. With zero pages the loop adds no dots,
        // but the listener is still registered.
        if (views.size() != 1) {
            Resources res = context.getResources();
            int pointW = res.getDimensionPixelSize(R.dimen.home_ad_point_width);
            int pointMargin = res.getDimensionPixelSize(R.dimen.layout_main_classification_point_margin);

            for (int i = 0; i < views.size(); i++) {
                ImageView iv = new ImageView(context);
                // The ImageView is added first so that getLayoutParams returns the
                // LinearLayout.LayoutParams the container assigns, which the cast and setMargins
                // rely on.
                llPoints.addView(iv);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                // Each dot gets the same left margin and a square size of home_ad_point_width.
                params.setMargins(pointMargin, 0, 0, 0);
                params.height = pointW;
                params.width = pointW;
                iv.setLayoutParams(params);
                // The first dot starts selected to match the pager's initial page 0.
                if (i == 0) {
                    iv.setImageResource(R.drawable.home_banner_point_select_shape);
                } else {
                    iv.setImageResource(R.drawable.layout_main_classification_point_nor_shape);
                }
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // There is one dot per page, so the dot index equals the page index. The
                    // selected page's dot is highlighted and all the others are reset.
                    int childCount = llPoints.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ImageView iv = (ImageView) llPoints.getChildAt(i);
                        if (position == i) {
                            iv.setImageResource(R.drawable.home_banner_point_select_shape);
                        } else {
                            iv.setImageResource(R.drawable.layout_main_classification_point_nor_shape);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // A single page hides the dot row entirely.
            llPoints.setVisibility(View.GONE);
        }

        PersonalPageAdapter adapter = new PersonalPageAdapter(views);
        viewPager.setAdapter(adapter);

        int h = 0;
        // Five or fewer classifications use the first height dimension and more use the second,
        // whatever the page count. For example, 5 items take the first and 6 take the second.
        if (size <= 5) {
            h = context.getResources().getDimensionPixelSize(R.dimen.layout_main_classification_height_first);
        } else {
            h = context.getResources().getDimensionPixelSize(R.dimen.layout_main_classification_height_second);
        }
        // Explicit list layout params are needed because the view was inflated without a parent.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
    }

    /**
     * Builds one page: a MyGridView whose GenericAdapter holds one anonymous DataHolder per
     * classification in the given sublist. The captured mainEntity is used by the click handler,
     * which still reads the full classification list, not just this page.
     */
    private View createItem(final Context context, List<MainClassification> mainClassifications, final MainEntity mainEntity) {
        MyGridView gv = (MyGridView) LayoutInflater.from(context).inflate(R.layout.layout_main_classification_gv, null);

        GenericAdapter adapter = new GenericAdapter(context);
        List<DataHolder> holders = new ArrayList<DataHolder>();

        for (final MainClassification mainClassification : mainClassifications) {
            holders.add(new DataHolder(mainClassification) {
                @Override
                public View onCreateView(Context context, int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.layout_main_classification_item, null);

                    SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);

                    // Each cell gets a fixed height from the item height dimension, set as list
                    // layout params because it was inflated without a parent.
                    int h = context.getResources().getDimensionPixelSize(R.dimen.layout_main_classification_item_height);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));

                    ViewHolder holder = new ViewHolder(ivIcon, tvName);
                    view.setTag(holder);

                    // The cell is bound right after creation through onUpdateView, which reads the
                    // icon and name back from the tag by index.
                    onUpdateView(context, position, view, data);

                    return view;
                }

                @Override
                public void onUpdateView(Context context, int position, View view, Object data) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    View[] params = holder.getParams();
                    SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
                    TextView tvName = (TextView) params[1];

                    final MainClassification mainClassification = (MainClassification) data;
                    FrescoUtil.showImg(ivIcon, mainClassification.pic_url);
                    tvName.setText(mainClassification.value);

                    // On tap, a new MainEntity is assembled, leaving the shared one unchanged. The
                    // location fields and orgFreehandMajorList are assigned directly from it,
                    // is_prelisten and has_coupon are set to "1", and the classification list is
                    // rebuilt from the full list, skipping entries whose special_type is "1" or
                    // "2".
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ChooseMajorOrgListActivity.class);
                            Action action = new Action();
                            action.type = "ChooseMajorOrgList";
                            MainEntity tmpMainEntity = new MainEntity();
                            tmpMainEntity.latitude = mainEntity.latitude;
                            tmpMainEntity.longitude = mainEntity.longitude;
                            tmpMainEntity.currentLocation = mainEntity.currentLocation;
                            tmpMainEntity.locationCity = mainEntity.locationCity;
                            tmpMainEntity.orgFreehandMajorList = mainEntity.orgFreehandMajorList;
                            tmpMainEntity.is_prelisten = "1";
                            tmpMainEntity.has_coupon = "1";
                            tmpMainEntity.mainClassifications = new ArrayList<MainClassification>();
                            for (MainClassification tmpMainClassification : mainEntity.mainClassifications) {
                                if ("1".equals(tmpMainClassification.special_type) ||
                                        "2".equals(tmpMainClassification.special_type)) {
                                    continue;
                                }
                                tmpMainEntity.mainClassifications.add(tmpMainClassification);
                            }
                            action.put("MainEntity", tmpMainEntity);
                            // The id rewrite below is applied to the value returned by clone(),
                            // not to the list entry. A special_type of "1" or "2" sends id "-1".
                            MainClassification curMainClassification = mainClassification.clone();
                            if ("1".equals(curMainClassification.special_type) ||
                                    "2".equals(curMainClassification.special_type)) {
                                curMainClassification.id = "-1";
                            }
                            action.put("MainClassification", curMainClassification);
                            // The title is the tapped classification's own value, even when the
                            // sent copy's id was replaced.
                            intent.putExtra("android.intent.extra.TITLE_NAME", mainClassification.value);
                            intent.putExtra("android.intent.extra.ACTION", action);
                            intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                            context.startActivity(intent);
                        }
                    });
                }
            });
        }

        // Holders are added in sublist order, so grid cells follow the classification order.
        adapter.addDataHolders(holders);
        gv.setAdapter(adapter);

        return gv;
    }

    /**
     * Serves the prebuilt page views by position. The constructor keeps the caller's list itself,
     * so that list's size is the page count.
     */
    private class PersonalPageAdapter extends PagerAdapter {
        private List<View> views;

        public PersonalPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity, since instantiateItem returns the view itself as the
            // key object.
            return view == object;
        }

        /**
         * Adds the prebuilt view for this position at index 0 of the pager and returns that same
         * view as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        /**
         * Removes the page view looked up by position; the object argument is that same view here.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }
}
