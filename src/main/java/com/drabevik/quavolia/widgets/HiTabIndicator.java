/*
 * Builds a horizontally scrollable row of text tabs from a list of strings and tracks which one is
 * selected. setAdapter stores the list and the current tab, and initTitles rebuilds the row
 * through createView, always placing the current tab first. Each tab view carries its string as
 * its tag. A click on an unselected tab runs setCheck, which restyles the old and new tabs by
 * matching tags, and then notifies the listener. The current tab string is shared state read by
 * isCheck, setCheck and createView, so setAdapter must run before any of them.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class HiTabIndicator extends FrameLayout {


    private HorizontalScrollView mScrollView;
    private LinearLayout mIndicatorContainer;
    private OnTabItemClickListener onTabItemClickListener;
    /**
     * Tab strings in list order. setAdapter replaces the list by reference, and refresh keeps it
     * as it is.
     */
    List<String> mDataList = new ArrayList<>();
    /**
     * Selected tab string. It is compared with equals against item tags, so two tabs with equal
     * text count as the same tab.
     */
    private String curTab;
    /**
     * Row inside the scroll view that holds one inflated item per tab; the tag of each child is
     * its tab string.
     */
    private LinearLayout llTitles;


    public HiTabIndicator(Context context) {
        super(context);
        init();
    }

    public HiTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HiTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getScrollViewX() {
        return mScrollView.getScrollX();
    }

    public void setScrollViewX(int x) {
        mScrollView.setScrollX(x);
    }



    private void init() {
        // Inflating with this as root attaches the layout to this FrameLayout, so the returned
        // root is this view and findViewById searches the inflated children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pager_navigator_layout, this);
        this.mScrollView = (HorizontalScrollView) root.findViewById(R.id.scroll_view);
        this.llTitles = (LinearLayout) root.findViewById(R.id.llTitles);
    }


    public void setAdapter(List<String> mDataList, String curTab) {
        this.mDataList = mDataList;
        this.curTab = curTab;
        initTitles();
        invalidate();

    }

    /**
     * Rebuilds the row with the new current tab placed first, then scrolls back to the start so
     * that tab is visible.
     */
    public void refresh(String curTab) {
        this.curTab = curTab;
        initTitles();
        setScrollViewX(0);
    }

    public boolean isCheck(String tab) {
        return curTab.equals(tab);
    }

    /**
     * Restyles without reordering or rebuilding, unlike refresh. Example: with list A, B, C and B
     * current, the row reads B, A, C; setCheck(C) resets B's text color and hides its line, then
     * highlights C and shows its line, and the order stays B, A, C.
     */
    public void setCheck(String tab) {
        if (curTab.equals(tab)) {
            return;
        }
        int childCount = llTitles.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View item = llTitles.getChildAt(i);
            String itemTab = (String) item.getTag();
            if (curTab.equals(itemTab)) {
                TextView tvPreTitle = (TextView) item.findViewById(R.id.tvTitle);
                ImageView ivPreLine = (ImageView) item.findViewById(R.id.ivLine);
                tvPreTitle.setTextColor(Color.parseColor("#212121"));
                ivPreLine.setVisibility(View.INVISIBLE);
            }
            if (tab.equals(itemTab)) {
                TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
                ImageView ivLine = (ImageView) item.findViewById(R.id.ivLine);
                tvTitle.setTextColor(Color.parseColor("#ff5a00"));
                ivLine.setVisibility(View.VISIBLE);
            }
        }
        curTab = tab;
    }

    private void initTitles() {
        // Without this clear, the new items would be appended after the old ones.
        if (llTitles.getChildCount() > 0) {
            llTitles.removeAllViews();
        }
        // the current tab always comes first
        createView(curTab);
        // Every list entry equal to curTab is skipped, so list A, B, C with curTab B gives B, A,
        // C. If curTab is not in the list, it is still shown first as an extra tab.
        for (int i = 0; i < mDataList.size(); i++) {
            String tab = mDataList.get(i);
            if (tab.equals(curTab)) {
                continue;
            }
            createView(mDataList.get(i));
        }
    }

    private void createView(final String tab) {
        // Inflated without a parent, so addView supplies the LayoutParams: the width wraps the
        // title and the height fills the row.
        final View item = LayoutInflater.from(getContext()).inflate(R.layout.pager_navigator_layout_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llTitles.addView(item, lp);

        TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
        tvTitle.setText(tab);
        item.setTag(tab);
        ImageView ivLine = (ImageView) item.findViewById(R.id.ivLine);
        tvTitle.setTextColor(Color.parseColor("#212121"));
        ivLine.setVisibility(View.INVISIBLE);
        if (curTab.equals(tab)) {
            tvTitle.setTextColor(Color.parseColor("#ff5a00"));
            ivLine.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setTextColor(Color.parseColor("#212121"));
            ivLine.setVisibility(View.INVISIBLE);
        }

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unselected tab reacts, so tapping the current tab neither restyles
                // anything nor notifies the listener. setCheck runs first, so curTab already holds
                // the new tab when onItemClick fires.
                if (!isCheck(tab)) {
                    setCheck(tab);
                    onTabItemClickListener.onItemClick(tab);
                }
            }
        });
    }


    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        onTabItemClickListener = listener;
    }

    public interface OnTabItemClickListener {
        void onItemClick(String tab);
    }
}
