/*
 * Builds a filter bar with two toggle tabs, "all" and "sort", above a MultiDirectionSlidingDrawer
 * whose body shows either a scrollable filter panel or a sort radio group. A tab click picks the
 * visible panel and opens or closes the drawer. show and hide also fade an overlay view that must
 * be supplied through setmLayout. The drawer's close listener unchecks both tabs, which keeps the
 * tab states in step with the drawer. Taps in the grids and radio groups record the choice in an
 * adapter or in is_reply, then close the drawer through zzhide. The type field decides how taps in
 * mGridView are handled.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.quavolia.model.utils.ApiUtils;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.CourseTabAdapter;
import com.drabevik.quavolia.adapter.ForumTagAdapter;
import com.drabevik.quavolia.network.entity.CoursesCTypes;
import com.drabevik.quavolia.network.entity.ForumTypeItem;

import java.util.ArrayList;
import java.util.List;

public class CourseTabLayout extends FrameLayout {

    /**
     * Compared against type in the mGridView click handler.
     */
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_FORUM = 2;

    private ToggleButton mAllTab;
    private ToggleButton mSortTab;
    private ScrollView mAllContent;
    private RadioGroup mSortContent;
    private MultiDirectionSlidingDrawer mDrawer;
    private RadioGroup mForumRadioGroup;
    private LinearLayout mTabLinearLayout;
    private GridView mGridView, mCGridview;
    private View mCLineView;
    private CourseCItemAdapter mCourseCItemAdapter;
    private ForumTagAdapter mForumTagAdapter;
    private CourseTabAdapter mCourseTagAdapter;
    private Context mContext;
    private RequestQueue mRequestQueue;

    /**
     * Starts at 0 and is changed only through setType.
     */
    private int type;
    /**
     * Overlay view faded in by show and faded out by hide; both use it directly, so it must be set
     * before any tab is clicked.
     */
    private LinearLayout mLayout;

    /**
     * Reply filter written by mForumRadioGroup; it starts at -1, the value chosen for the all
     * button.
     */
    int is_reply = -1;
    int type_id = 0;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LinearLayout getmLayout() {
        return mLayout;
    }

    public void setmLayout(LinearLayout mLayout) {
        this.mLayout = mLayout;
    }

    /**
     * Only the two-argument constructor, used when inflating from XML, builds the children; with
     * this form the view fields stay null.
     */
    public CourseTabLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public CourseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mRequestQueue = ApiUtils.getRequestQueue();


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        inflater.inflate(R.layout.view_coursetab_layout, this);

        mAllTab = (ToggleButton) findViewById(R.id.allTab);
        mSortTab = (ToggleButton) findViewById(R.id.sortTab);
        mAllContent = (ScrollView) findViewById(R.id.all_content);
        mSortContent = (RadioGroup) findViewById(R.id.sort_content);
        mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);

        mForumRadioGroup = (RadioGroup) findViewById(R.id.forumRadioGroup);
        mTabLinearLayout = (LinearLayout) findViewById(R.id.tabLinearLayouts);
        mGridView = (GridView) findViewById(R.id.gridview);
        mCLineView = findViewById(R.id.clineView);
        mCGridview = (GridView) findViewById(R.id.cgridview);

        mForumTagAdapter = new ForumTagAdapter(mContext);
        mCourseTagAdapter = new CourseTabAdapter(mContext);
        mCourseCItemAdapter = new CourseCItemAdapter(mContext);

        mGridView.setAdapter(mForumTagAdapter);
        mCGridview.setAdapter(mCourseCItemAdapter);

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));  //去掉gridview的选择色
        mCGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The drawer starts hidden, so nothing drops down until a tab is checked.
        mDrawer.setVisibility(GONE);

        // ToggleButton flips its own checked state before onClick runs. Example: the sort tab is
        // open and the user taps "all". Both tabs are now checked, so the drawer closes and both
        // are unchecked. "All" is then unchecked, so the else branch runs. Switching tabs this way
        // closes the drawer instead of swapping panels.
        mAllTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAllContent.setVisibility(View.VISIBLE);
                mSortContent.setVisibility(View.GONE);
                if (mSortTab.isChecked()) {
                    mDrawer.animateClose();
                    mSortTab.setChecked(false);//取消sort tab的check
                    mAllTab.setChecked(false);//取消all tab的check
                    hide();
                }

                if (mAllTab.isChecked()) {
                    show();
                } else {
                    mDrawer.animateClose();
                }
            }
        });

        // Mirrors the all tab with the panels swapped; unlike it, the plain close path here also
        // calls hide.
        mSortTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mAllContent.setVisibility(View.GONE);
                mSortContent.setVisibility(View.VISIBLE);
                if (mAllTab.isChecked()) {
                    mDrawer.animateClose();
                    mAllTab.setChecked(false);
                    mSortTab.setChecked(false);
                    hide();
                }

                if (mSortTab.isChecked()) {
                    show();
                } else {
                    mDrawer.animateClose();
                    hide();
                }
            }
        });

        //设置mDrawer的状态监听
        mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                if (mAllTab.isChecked()) {
                    mAllTab.setChecked(false);
                }

                if (mSortTab.isChecked()) {
                    mSortTab.setChecked(false);
                }
                hide();
            }
        });

        // Any choice in the sort group closes the drawer.
        mSortContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);

                zzhide();
            }
        });


        // This grid always holds mForumTagAdapter, so in the forum branch the item is cast to
        // ForumTypeItem; the course branch updates mCourseTagAdapter's selection instead.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Any type other than TYPE_FORUM takes the course branch.
                if (type == TYPE_FORUM) {
                    ForumTypeItem item = (ForumTypeItem) mForumTagAdapter.getItem(position);
                    mForumTagAdapter.setSelectPosition(position);
                    mForumTagAdapter.notifyDataSetChanged();

                    //"论坛" 处理
                    zzhide();
                } else {
                    zzhide();
                    mCourseTagAdapter.setSelectPosition(position);
                    mCourseTagAdapter.notifyDataSetChanged();

                    // "课程" 处理
                }
            }
        });


        // The tapped position is stored, and notify redraws the grid so that only that row's radio
        // button is checked.
        mCGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mCourseCItemAdapter.setSelectPosition(position);
                mCourseCItemAdapter.notifyDataSetChanged();
                CoursesCTypes tmpCType = (CoursesCTypes) mCourseCItemAdapter.getItem(position);

                zzhide();
            }
        });

        mForumRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the three buttons leaves is_reply unchanged.
                if (checkedId == R.id.allRadioButton) {
                    //全部
                    is_reply = -1;
                } else if (checkedId == R.id.noRadioButton) {
                    //没回复
                    is_reply = 0;
                } else if (checkedId == R.id.yesRadioButton) {
                    //有回复
                    is_reply = 1;
                }

                zzhide();
            }
        });


    }


    /**
     * True while the drawer view is visible; hide sets it GONE at once.
     */
    public boolean getShow() {
        return mDrawer.getVisibility() == View.VISIBLE;
    }

    //弹出下拉列表
    public void showAllContent() {
        mForumRadioGroup.setVisibility(VISIBLE);
        mDrawer.setVisibility(VISIBLE);
        mTabLinearLayout.setVisibility(GONE);
        mAllContent.setVisibility(VISIBLE);
        mAllContent.findViewById(R.id.spaceView).setVisibility(GONE);
        mDrawer.animateOpen();
        show();
    }


    //收起下拉列表
    public void hideAllContent() {

        mTabLinearLayout.setVisibility(GONE);
        mAllContent.setVisibility(GONE);
        mAllContent.findViewById(R.id.spaceView).setVisibility(GONE);
        mDrawer.animateClose();
        hide();
    }

    //关闭下拉列表
    public void zzhide() {
        mDrawer.animateClose();
        hide();
    }

    /**
     * Makes the drawer visible before animateOpen, then fades the overlay in from alpha 0 to 1
     * over 200 ms.
     */
    public void show() {

        mDrawer.setVisibility(VISIBLE);
        mDrawer.animateOpen();
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(200);
        mLayout.startAnimation(aa);
        mLayout.setVisibility(View.VISIBLE);


    }

    public void hide() {

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(200);
        mLayout.startAnimation(aa);
        // The overlay is set GONE right after its fade-out starts, and the drawer is hidden at the
        // same time.
        mLayout.setVisibility(View.GONE);
        mDrawer.setVisibility(GONE);

    }


    /**
     * Single-choice adapter for the course type grid; SelectPosition -1 means that no row is
     * selected.
     */
    public class CourseCItemAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CoursesCTypes> iItems = new ArrayList<CoursesCTypes>();

        private int SelectPosition = -1;

        public CourseCItemAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getSelectPosition() {
            return SelectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.SelectPosition = selectPosition;
        }

        /**
         * Stores the list reference itself; the caller must call notifyDataSetChanged for the grid
         * to redraw.
         */
        public void setListItems(List<CoursesCTypes> lit) {
            iItems = lit;
        }

        public int getCount() {
            return iItems.size();
        }

        public Object getItem(int position) {
            return iItems.get(position);
        }

        public boolean areAllItemsSelectable() {
            return false;
        }

        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_coures_tab_item, parent, false);
                if (convertView != null) {
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both states are set on every call because rows are recycled, and a reused view would
            // otherwise keep the checked state of the row it showed before.
            if (position == getSelectPosition()) {
                holder.itemRadioButton.setChecked(true);
                holder.itemRadioButton.setSelected(true);
            } else {
                holder.itemRadioButton.setChecked(false);
                holder.itemRadioButton.setSelected(false);
            }

            holder.itemRadioButton.setText(iItems.get(position).getTitle());
            return convertView;
        }

        /**
         * Caches the row's radio button in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            RadioButton itemRadioButton;

            ViewHolder(View convertView) {
                itemRadioButton = (RadioButton) convertView.findViewById(R.id.itemRadioButton);
            }
        }

    }
}
