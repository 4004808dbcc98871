/*
 * Runs a five-page swipeable guide the first time the app starts, and again whenever it is
 * launched with the ARG_IS_INTRODUCE extra set to true; otherwise it opens FirstActivity right
 * away and finishes. On the guide path, addWelcomePage inflates each page into mLayouts, and
 * ViewPagerAdapter serves those same views to the pager. onPageSelected moves the highlighted dot
 * in points to match the current page. The stored first-enter flag is cleared as soon as the guide
 * is set up. What the button on the last page does depends on the introduce extra and the "type"
 * extra.
 */
package com.raldevan.quavolia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity implements ViewPager.OnPageChangeListener {
    public static final String ARG_IS_INTRODUCE = "ARG_IS_INTRODUCE";
    /**
     * Used both as the name of the preferences file and as the boolean key inside it.
     */
    public static final String FIRST_ENTER = "FIRST_ENTER_2.0";
    /**
     * Must equal ids.length, because initPoints and onPageSelected both index points by page
     * position.
     */
    private static final int PAGE_TOTAL = 5;
    private boolean isIntroduce;
    private boolean isShowWelcomePage;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ImageView[] points;
    private String type;

    /**
     * Dot indicator view ids, one per page, in page order.
     */
    private int[] ids = { R.id.iv_guide_1, R.id.iv_guide_2, R.id.iv_guide_3,
            R.id.iv_guide_4, R.id.iv_guide_5 };

    /**
     * Guide page views in display order, filled by addWelcomePage; the adapter takes its count and
     * its items from this list.
     */
    private List<RelativeLayout> mLayouts = new ArrayList<RelativeLayout>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);// 打印友盟日志
        setContentView(R.layout.activity_start);
        // Runs after setContentView because the dots are looked up in the layout it inflates.
        initPoints();
        isIntroduce = getIntent().getBooleanExtra(ARG_IS_INTRODUCE, false);
        type = getIntent().getStringExtra("type");
        // The default of true means a fresh install shows the guide; the introduce extra forces
        // the guide no matter what the stored flag says.
        isShowWelcomePage = getSharedPreferences(FIRST_ENTER, MODE_PRIVATE)
                .getBoolean(FIRST_ENTER, true) || isIntroduce;
        if (isShowWelcomePage) {
            mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
            mViewPager.setVisibility(View.VISIBLE);
            addWelcomePage(R.drawable.guide1, 0);
            addWelcomePage(R.drawable.guide2, 1);
            addWelcomePage(R.drawable.guide3, 2);
            addWelcomePage(R.drawable.guide4, 3);
            addWelcomePage(R.drawable.guide5, 4);

            mAdapter = new ViewPagerAdapter();
            mViewPager.setAdapter(mAdapter);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setCurrentItem(0);
            // Cleared right after the guide is set up, so the next launch without the introduce
            // extra goes straight on, even if the user leaves partway through the guide.
            getSharedPreferences(FIRST_ENTER, MODE_PRIVATE).edit()
                    .putBoolean(FIRST_ENTER, false).commit();
        } else {
            // Guide already seen: the activity forwards and finishes, so Back does not return to
            // this empty screen.
            Intent intent = new Intent(StartActivity.this, FirstActivity.class);
            startActivity(intent);
            finish();
        }
        Log.d("StartActivity", "mLayout.size() = " + mLayouts.size());
    }

    private void initPoints() {
        points = new ImageView[PAGE_TOTAL];
        for (int i = 0; i < PAGE_TOTAL; i++) {
            points[i] = (ImageView) findViewById(ids[i]);
        }
    }

    /**
     * Inflates one page, sets its image, sets up its enter button according to position and mode,
     * and appends the page to mLayouts. The order of the calls fixes the page order; position only
     * decides the button.
     */
    private void addWelcomePage(int ResId, final int position) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.view_guide_page, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.image);
        iv.setImageResource(ResId);
        ImageButton enterBtn = (ImageButton) layout.findViewById(R.id.enter_btn);
        // Only the page at index 4, the last of the five, can show the button.
        if (position == 4) {
            if (!isIntroduce) {
                enterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoMain();
                    }
                });
                enterBtn.setVisibility(View.VISIBLE);
            } else {
                // In introduce mode the button appears only when the "type" extra equals "about",
                // and it just closes the guide.
                if("about".equals(type)){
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
        } else {
            enterBtn.setVisibility(View.GONE);
        }
        mLayouts.add(layout);
    }

    private void gotoMain() {
        Intent intent = new Intent();
        intent.setClass(this, FirstActivity.class);
        // CLEAR_TOP makes an existing FirstActivity in the task the top, and removes the
        // activities above it; the guide then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int position) {
        // The selected index gets oval2 and every other dot gets oval1; for example, selecting
        // position 2 highlights points[2] only.
        for (int i = 0; i < ids.length; i++) {
            if (position == i) {
                points[i].setImageResource(R.drawable.oval2);
            } else {
                points[i].setImageResource(R.drawable.oval1);
            }
        }
    }

    /**
     * Serves the prebuilt views held in mLayouts, so views are never recreated or recycled.
     */
    class ViewPagerAdapter extends PagerAdapter {
        public ViewPagerAdapter() {
            super();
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
            return (view == object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mLayouts.get(position));
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across a restore.
            return null;
        }
    }
}
