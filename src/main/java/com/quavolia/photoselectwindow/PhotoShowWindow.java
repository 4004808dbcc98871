/*
 * Shows a list of photos in a full-screen swipeable popup with a "current/total" counter. The
 * adapter is built once over mList at construction. Each showPopupWindow refills mList, notifies
 * the adapter, sets the counter and opens the window at the wanted page. Tapping a photo dismisses
 * the window through the adapter's onClick.
 */
package com.quavolia.photoselectwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.lib.R;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photodraweeview.impl.DraweePagerAdapter;
import com.quavolia.photodraweeview.impl.MultiTouchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览窗口
 */
public class PhotoShowWindow extends PopupWindow {


    private Context context;
    private DraweePagerAdapter adapter;
    private List<PhotoItem> mList = new ArrayList<>();
    private MultiTouchViewPager view_pager;
    /**
     * Photo count set by the list variant of showPopupWindow and used in the counter text.
     */
    private int size;
    private TextView photo_num;

    public PhotoShowWindow(Context context) {

        this.context = context;
        initWindow();
    }

    private void initWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.photoselectwimdow, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(dw);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setAnimationStyle(R.style.photo_show_style);
        photo_num = (TextView) view.findViewById(R.id.photo_num);
        view_pager = (MultiTouchViewPager) view.findViewById(R.id.view_pager);
        // Built once over mList, so later calls change the list in place and call
        // notifyDataSetChanged instead of swapping adapters.
        adapter = new DraweePagerAdapter(mList) {
            @Override
            public void onClick() {
                dismiss();
            }
        };
        view_pager.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is zero-based, so page 0 of 5 shows "1/5"; the text is refreshed on
                // every scroll frame.
                photo_num.setText((position + 1) + "/" + size);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * position is one-based: with position 3 and five photos, the pager goes to index 2 and the
     * counter reads "3/5".
     */
    public void showPopupWindow(View parent, PhotoList photoList, int position) {
        mList.clear();
        mList.addAll(photoList.getPhoto());
        adapter.notifyDataSetChanged();
        size = mList.size();
        // Exactly one photo hides the counter; any other count, zero included, shows it.
        if (size == 1) {
            photo_num.setVisibility(View.GONE);

        } else {
            photo_num.setVisibility(View.VISIBLE);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        view_pager.setCurrentItem(position - 1);
        photo_num.setText(position + "/" + size);
    }

    /**
     * Single-photo form: always hides the counter, starts at index 0 and leaves size as set by any
     * earlier call.
     */
    public void showPopupWindow(View parent, PhotoItem photoItem) {
        mList.clear();
        mList.add(photoItem);
        adapter.notifyDataSetChanged();
        photo_num.setVisibility(View.GONE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        view_pager.setCurrentItem(0);
    }

}
