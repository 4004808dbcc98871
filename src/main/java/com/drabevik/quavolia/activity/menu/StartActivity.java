/*
 * Swipeable guide of four full-screen image pages with a row of dot indicators. The last page can
 * show a logo and an enter button. addWelcomePage inflates each page into mLayouts in order before
 * the adapter is created, and the adapter serves those same view objects by position. The enter
 * button depends on intent extras. In normal mode it opens sex selection or the main screen, based
 * on a stored flag. In introduce mode it just closes the guide when type is "about", and is hidden
 * otherwise. onCreate also writes the current app version name into a preferences file named by
 * FIRST_ENTER.
 */
package com.drabevik.quavolia.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolia.model.utils.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.ChooseSexActivity;
import com.drabevik.quavolia.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    /**
     * Must equal the length of ids and the number of addWelcomePage calls, since initPoints
     * indexes ids with it.
     */
    private static final int PAGE_TOTAL = 4;
    private List<RelativeLayout> mLayouts = new ArrayList<RelativeLayout>();
    private boolean isIntroduce;
    public static final String ARG_IS_INTRODUCE = "ARG_IS_INTRODUCE";
    private String type;
    /**
     * Name of the SharedPreferences file whose VERSION_NAME entry is written on each creation of
     * this activity.
     */
    public static final String FIRST_ENTER = "FIRST_ENTER_2.1";
    private ImageView[] points;
    /**
     * Dot indicator view ids, where index i belongs to page i.
     */
    private int[] ids = {R.id.iv_guide_1, R.id.iv_guide_2, R.id.iv_guide_3,
            R.id.iv_guide_5};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);//加这行代码，打印结果
        setContentView(R.layout.activity_start);
        // Runs after setContentView, because the dot views are looked up in the inflated layout.
        initPoints();
        // Must be read before the addWelcomePage calls, because building the last page checks
        // isIntroduce and type.
        isIntroduce = getIntent().getBooleanExtra(ARG_IS_INTRODUCE, false);
        type = getIntent().getStringExtra("type");
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setVisibility(View.VISIBLE);
        // Positions 0 to 3 follow the order of these calls, and position 3 is treated as the last
        // page.
        addWelcomePage(R.drawable.guide1,0);
        addWelcomePage(R.drawable.guide2,1);
        addWelcomePage(R.drawable.guide3,2);
        addWelcomePage(R.drawable.guide5,3);
        mAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        SharedPreferences sp = getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously and its result is ignored.
        editor.putString("VERSION_NAME",
                DeviceUtil.getAppVersionName(this)).commit();
    }

    private void initPoints() {
        points = new ImageView[PAGE_TOTAL];
        for (int i = 0; i < PAGE_TOTAL; i++) {
            points[i] = (ImageView) findViewById(ids[i]);
        }
    }

    class ViewPagerAdapter extends PagerAdapter {

        public ViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return mLayouts != null ? mLayouts.size() : 0;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(mLayouts.get(position), 0);
            return mLayouts.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mLayouts.get(position));
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so nothing is restored when the pager's state is rebuilt.
            return null;
        }
    }

    private void addWelcomePage(int ResId,int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_guide_page, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.image);
        iv.setImageResource(ResId);
        ImageButton enterBtn = (ImageButton) layout
                .findViewById(R.id.enter_btn);
        if(position==3){
            ImageView ivLogoIcon = (ImageView) layout.findViewById(R.id.ivLogoIcon);
            ivLogoIcon.setVisibility(View.VISIBLE);
            if (!isIntroduce) {
                enterBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	 // A stored flag, false when unset, chooses the route. false opens
                    	 // ChooseSexActivity and closes the guide; true goes to FirstActivity.
                    	 boolean isResult = PrefUtil.getBoolean("resultinfo_is_result", false);
                    	 if (!isResult) {
                             Intent sexIntent = new Intent(StartActivity.this, ChooseSexActivity.class);
                             startActivity(sexIntent);
                             finish();
                         } else {
                             gotoMain();
                         }
                    }
                });
                enterBtn.setVisibility(View.VISIBLE);
            } else {
                // Calling equals on the literal stays null-safe when the "type" extra is absent.
                if ("about".equals(type)){
                    enterBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    enterBtn.setVisibility(View.VISIBLE);
                }else{
                    enterBtn.setVisibility(View.GONE);
                }

            }
        }else{
            enterBtn.setVisibility(View.GONE);
        }

        mLayouts.add(layout);
    }

    private void gotoMain() {
        Intent intent = new Intent();
        intent.setClass(StartActivity.this, FirstActivity.class);
        // CLEAR_TOP removes any activities above an existing FirstActivity in the task, rather
        // than stacking a new one on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        StartActivity.this.finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Highlights the dot for the selected page and resets the others. For example, position 2
     * gives points[2] oval2, while points 0, 1 and 3 get oval1.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < ids.length; i++) {
            if (position == i) {
                points[i].setImageResource(R.drawable.oval2);
            } else {
                points[i].setImageResource(R.drawable.oval1);
            }
        }
    }

}
