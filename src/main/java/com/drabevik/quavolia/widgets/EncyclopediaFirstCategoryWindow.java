/*
 * First-level encyclopedia category popup that lists the given entries full screen on a white
 * background. Tapping a row sends that entry's name and id to the select listener and closes the
 * window.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.EncyclopediaFirstAdapter;
import com.drabevik.quavolia.manager.entity.Encyclopedia;

import java.util.ArrayList;

/**
 * 百科一级分类弹窗
 */
public class EncyclopediaFirstCategoryWindow extends PopupWindow {

    private Context mContext;
    public ArrayList<Encyclopedia> encyclopediaList = new ArrayList<>();
    public EncyclopediaSelectListener encyclopediaSelectListener;

    public EncyclopediaFirstCategoryWindow(Context context, ArrayList<Encyclopedia> list) {
        super(context);
        mContext = context;
        // The caller's list is kept by reference and handed to the adapter, so the rows and the
        // click lookups both read that same list.
        encyclopediaList = list;
        initWindow();
    }

    private void initWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_encyclopedia_window, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Full-screen and focusable, so the window takes key and touch input while it is shown.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.drawerWindowAnim);
        ListView lv = (ListView) contentView.findViewById(R.id.lv);
        final EncyclopediaFirstAdapter firstAdapter = new EncyclopediaFirstAdapter(mContext, encyclopediaList);
        lv.setAdapter(firstAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes encyclopediaList directly, which matches the adapter built
                // from that list; the listener must be set before any tap.
                encyclopediaSelectListener.onSelect(encyclopediaList.get(position).name, encyclopediaList.get(position).id);
                EncyclopediaFirstCategoryWindow.this.dismiss();
            }
        });

    }

    public void showPopupWindow(View parent) {

        // Anchored below parent and shifted right by half its layout width, so a 300-pixel width
        // gives 150; if called while showing, it closes the window.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
        } else {
            this.dismiss();
        }
    }

    public void setOnEncyclopediaSelectListener(EncyclopediaSelectListener listener) {
        encyclopediaSelectListener = listener;
    }

    public interface EncyclopediaSelectListener {
        void onSelect(String name, String id);
    }

    /**
     * Adds nothing beyond PopupWindow.dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
