/*
 * A filter bar with two toggle tabs that open a sliding drawer. One tab shows category grids and
 * reply-filter radio buttons; the other shows a sort radio group. show and hide pair the drawer's
 * open and close animations with a 200 ms fade of a layout the host supplies through setmLayout,
 * so that layout must be set before any tab is used. Every selection handler ends in zzhide, and
 * the drawer's close callback unchecks both tabs. The type field picks which branch the forum grid
 * click takes, and a Volley queue is started and stopped with window attachment.
 */
package com.raldevan.quavolia.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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
import com.android.volley.toolbox.Volley;
import com.raldevan.quavolia.network.entity.CoursesCTypes;
import com.raldevan.quavolia.network.entity.ForumTypeItem;
import com.raldevan.quavolia.ui.adapter.CourseTabAdapter;
import com.raldevan.quavolia.ui.adapter.ForumTagAdapter;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class CourseTabLayout extends FrameLayout {

    /**
     * Only the attribute constructor creates this queue, which is why the attach and detach hooks
     * check it for null.
     */
    private RequestQueue mRequestQueue;
    private Context mContext;
    private View mCLineView;
    private RadioGroup mForumRadioGroup;
    private LinearLayout mLayout,mTabLinearLayout;
    private ToggleButton mAllTab, mSortTab;
    private ScrollView mAllContent;
    private RadioGroup mSortContent;
    private MultiDirectionSlidingDrawer mDrawer;
    private ForumTagAdapter mForumTagAdapter;
    private GridView mGridView,mCGridview;
    private CourseTabAdapter mCourseTagAdapter;
    private CourseCItemAdapter mCourseCItemAdapter;
    /**
     * Values compared against type in the forum grid handler, where only TYPE_FORUM is tested.
     */
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_FORUM = 2;
    private int type;
    /**
     * Reply filter taken from the forum radio group: -1 for the all button, 0 for no and 1 for
     * yes.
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

    /**
     * This layout is faded in by show and out by hide, so it must be set before either runs.
     */
    public void setmLayout(LinearLayout mLayout) {
        this.mLayout = mLayout;
    }

    /**
     * Builds no children, so the view lookups and listeners of the attribute constructor never
     * run, and every method that touches those views needs the other constructor.
     */
    public CourseTabLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CourseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(mContext);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated as children of this frame, so the findViewById calls below resolve within this
        // view.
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
        // Transparent selectors suppress the grid's own highlight, leaving the selection look to
        // the item views.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mCGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The drawer starts hidden; show makes it visible before opening it, and hide makes it
        // gone again.
        mDrawer.setVisibility(View.GONE);


        // A ToggleButton has already flipped its checked state when onClick runs. If the sort tab
        // was open, both tabs are unchecked and everything is hidden, so the all-tab check below
        // fails and the drawer closes instead of switching panels. Otherwise a now-checked all tab
        // opens the drawer and an unchecked one closes it.
        mAllTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAllContent.setVisibility(View.VISIBLE);
                mSortContent.setVisibility(View.GONE);
                if (mSortTab.isChecked()) {
                    mDrawer.animateClose();
                    mSortTab.setChecked(false);
                    mAllTab.setChecked(false);
                    hide();
                }

                if (mAllTab.isChecked()) {
                    show();
                } else {
                    mDrawer.animateClose();
                }

            }

        });
        mSortTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAllContent.setVisibility(View.GONE);
                mSortContent.setVisibility(View.VISIBLE);
                if (mAllTab.isChecked()) {
                    mDrawer.animateClose();
                    mAllTab.setChecked(false);
                    mSortTab.setChecked(false);
                    hide();
                }
                // Unlike the all tab, unchecking here also calls hide directly rather than waiting
                // for the drawer's close callback.
                if (mSortTab.isChecked()) {
                    show();
                } else {
                    mDrawer.animateClose();
                    hide();
                }
            }
        });

        // Whenever the drawer reports closed, whichever tab is on gets unchecked and the overlay
        // is hidden, which keeps the tabs in step with the drawer.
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

        mSortContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {



            // Any sort choice closes the drawer through zzhide.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) findViewById(id);
                zzhide();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Both branches mark the tapped position and close the drawer. The forum branch
                // refreshes the adapter before closing, and the other branch closes first.
                if (type == TYPE_FORUM) {
                    ForumTypeItem item = (ForumTypeItem) mForumTagAdapter.getItem(position);
                    mForumTagAdapter.setSelectPosition(position);
                    mForumTagAdapter.notifyDataSetChanged();
                    zzhide();

                } else {
                    zzhide();
                    mForumTagAdapter.setSelectPosition(position);
                    mForumTagAdapter.notifyDataSetChanged();

                }
            }
        });
        mCGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped sub-category so that getView checks its radio button on the
                // redraw requested next, then closes the drawer.
                mCourseCItemAdapter.setSelectPosition(position);
                mCourseCItemAdapter.notifyDataSetChanged();
                CoursesCTypes cCTypes    = (CoursesCTypes) mCourseCItemAdapter.getItem(position);
                zzhide();

            }
        });
        mForumRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // An id not in this list leaves is_reply unchanged, but the drawer is
                        // still closed.
                        if (checkedId == R.id.allRadioButton) {
                            is_reply = -1;
                        } else if (checkedId == R.id.noRadioButton) {
                            is_reply = 0;
                        } else if (checkedId == R.id.yesRadioButton) {
                            is_reply = 1;
                        }
                        zzhide();

                    }

                });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The queue runs only while the view is attached: it is started after super here, and
        // stopped before super on detach.
        if (mRequestQueue != null) {
            mRequestQueue.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * True while the drawer is visible; show sets this, while hide, zzhide and hideAllContent
     * clear it.
     */
    public boolean getShow(){
      return   mDrawer.getVisibility() == View.VISIBLE;
    }
    /**
     * 显示全板块
     */
    public void showAllContent() {
        // Opens the all-content panel directly, hiding the tab row and spacer and showing the
        // reply radio group. animateOpen runs here and again inside show.
        mForumRadioGroup.setVisibility(VISIBLE);
        mDrawer.setVisibility(VISIBLE);
        mTabLinearLayout.setVisibility(View.GONE);
        mAllContent.setVisibility(VISIBLE);
        mAllContent.findViewById(R.id.spaceView).setVisibility(View.GONE);
        mDrawer.animateOpen();
        show();
    }

    /**
     * Counterpart of showAllContent: hides the panel and closes the drawer, but leaves the reply
     * radio group's visibility as it was.
     */
    public void hideAllContent() {
        mTabLinearLayout.setVisibility(View.GONE);
        mAllContent.setVisibility(View.GONE);
        mAllContent.findViewById(R.id.spaceView).setVisibility(View.GONE);
        mDrawer.animateClose();
        hide();
    }
    /**
     * The close path shared by every selection handler: it starts the drawer's close animation,
     * then hides the overlay and the drawer.
     */
    public void zzhide() {
        mDrawer.animateClose();
        hide();
    }
    /**
     * The drawer is made visible before animateOpen is called. The overlay fades from alpha 0 to 1
     * over 200 ms and is set visible in the same step.
     */
    public void show() {
        mDrawer.setVisibility(View.VISIBLE);
        mDrawer.animateOpen();
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        mLayout.startAnimation(animation);
        mLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The overlay gets a 200 ms fade from 1 to 0 and is set GONE right after the fade starts, and
     * the drawer is set GONE at once.
     */
    public void hide() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        mLayout.startAnimation(animation);
        mLayout.setVisibility(View.GONE);
        mDrawer.setVisibility(View.GONE);
    }




    /**
     * Grid adapter for sub-category items. Each item is drawn as a radio button whose checked
     * state follows a single selected position, where -1 means no item is selected.
     */
    public class CourseCItemAdapter extends BaseAdapter {

        private List<CoursesCTypes> iItems = new ArrayList<>();
        private LayoutInflater mInflater;
        private int SelectPosition = -1;

        public CourseCItemAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getSelectPosition() {
            return SelectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            SelectPosition = selectPosition;
        }

        public void setListItems(List<CoursesCTypes> lit) {
            // Keeps the caller's list reference rather than copying it, and does not call
            // notifyDataSetChanged.
            iItems = lit;
        }

        @Override
        public int getCount() {
            return iItems.size();
        }

        @Override
        public Object getItem(int position) {
            return iItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids shift whenever the list is replaced.
            return position;
        }

        public boolean areAllItemsSelectable() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles rows through a holder kept in the view tag. Each branch sets both checked
            // and selected, so a recycled row never keeps the previous row's state.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_coures_tab_item,
                        parent, false);
                if (convertView != null) {
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For example, with SelectPosition 2 only row 2's radio button is checked, and with -1
            // no row is checked.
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

        class ViewHolder {
            RadioButton itemRadioButton;

            ViewHolder(View convertView) {
                itemRadioButton = (RadioButton) convertView
                        .findViewById(R.id.itemRadioButton);
            }

        }

    }

}
