/*
 * Shows two tag grids inside a scroll view. One is filled from a forum type request sent while the
 * view is built; the other lists course tags, marks one at a time as chosen and reports it to a
 * TagClickBack. Only the constructor that takes an AttributeSet inflates the layout, wires the
 * grids and starts the request; the one-argument constructor only stores the context.
 * setOnItemClickListeners must be called before a course tag is tapped, because the click handler
 * calls the callback without a null check.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.ForumTagAdapter;
import com.drabevik.quavolia.network.entity.CoursesCTypes;
import com.drabevik.quavolia.network.entity.ForumTypeItem;
import com.drabevik.quavolia.network.entity.ForumTypeWrapper;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.GsonRequest;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ScrollView {
    private Context mContext;
    private View mSpaceView;
    private GridView mGridView;
    private ForumTagAdapter mEncyclopediaAdapter;
    private View mCLineView;
    private GridView mCGridview;
    private CourseCItemAdapter mCourseCItemAdapter;
    /**
     * Receives the id and title of a tapped course tag; stays null until setOnItemClickListeners
     * is called.
     */
    TagClickBack mTagClickBack = null;
    private RequestQueue mRequestQueue;//request队列消息
    public interface TagClickBack {
        void OnItemClick(String mFId, String title);
    }

    public TagLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_tag_layout, this);
        //知识百科子标签部分
        mSpaceView = findViewById(R.id.spaceView);
        mGridView = (GridView) findViewById(R.id.gridview);
        mEncyclopediaAdapter = new ForumTagAdapter(mContext);

        mGridView.setAdapter(mEncyclopediaAdapter);
        // A transparent selector removes the default press highlight, so each item's own checked
        // state is the only marker.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mCLineView = findViewById(R.id.clineView);

        //课程子标签部分
        mCGridview = (GridView) findViewById(R.id.cgridview);
        mCourseCItemAdapter = new CourseCItemAdapter(mContext);

        mCGridview.setAdapter(mCourseCItemAdapter);
        mCGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));



        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

            }
        });

        mCGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the tapped position and redraws, so only that tag's button shows as
                // checked.
                mCourseCItemAdapter.setSelectPosition(position);
                mCourseCItemAdapter.notifyDataSetChanged();
                CoursesCTypes mCoursesCTypes=(CoursesCTypes) mCourseCItemAdapter.getItem(position);
                // Both values pass through String.valueOf, so a null title reaches the callback as
                // the text "null".
                mTagClickBack.OnItemClick(String.valueOf(mCoursesCTypes.getId()), String.valueOf(mCoursesCTypes.getTitle()));

            }
        });
        // Sends the forum type request as the last step, after both grids and their adapters exist
        // for the response to fill.
        setdate();
    }

    /**
     * 设置标签点击回调
     *
     * @param iBack
     */
    public void setOnItemClickListeners(TagClickBack iBack) {
        this.mTagClickBack = iBack;
    }

    public void hideSpaceView() {
        mSpaceView.setVisibility(GONE);
    }

    public class CourseCItemAdapter extends BaseAdapter {

        private List<ForumTypeItem> iItems = new ArrayList<ForumTypeItem>();
        private LayoutInflater mInflater;

        /**
         * -1 matches no position, so no tag is checked until one is tapped.
         */
        private int SelectPosition = -1;

        public int getSelectPosition() {
            return SelectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            SelectPosition = selectPosition;
        }

        public CourseCItemAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the list reference without redrawing; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setListItems(List<ForumTypeItem> lit) {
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

        public boolean areAllItemsSelectable() {
            return false;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates an item and stores a ViewHolder only for a new view; recycled views reuse
            // the holder kept in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_coures_tab_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Sets checked and selected on every bind, both on and off, because a recycled button
            // still carries the state of the item it showed before.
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
                itemRadioButton = (RadioButton) convertView.findViewById(R.id.itemRadioButton);
            }
        }
    }

    public void setdate(){
        // Volley delivers the response and error callbacks on the main thread, so the adapter can
        // be updated directly inside them.
        mRequestQueue = ApiUtils.getRequestQueue();


        GsonRequest<ForumTypeWrapper> requesttype= new GsonRequest<>(Request.Method.POST,"https://api.example/api.php?s=/Forum/forumType"
                , ForumTypeWrapper.class, new Response.Listener<ForumTypeWrapper>() {

            @Override
            public void onResponse(ForumTypeWrapper response) {
                // A null body or a null type list leaves the grid as it was.
                if (response != null&&response.getTypes()!=null) {
                    mEncyclopediaAdapter.setListItems(response.getTypes());
                    mEncyclopediaAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }, mContext);

        // The request is sent only once it is added to the queue.
        mRequestQueue.add(requesttype);


    }
}
