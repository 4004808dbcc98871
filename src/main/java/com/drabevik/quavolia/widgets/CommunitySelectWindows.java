/*
 * Full-screen filter popup listing majors in a grid plus an "all" tag, remembering the chosen grid
 * position in preferences under "position". The constructor loads the list once, and initWindow
 * highlights the stored position. Taps on grid items, "all" or reset only change majorId and
 * selectedPosition in memory. Confirm resolves majorId, saves the position, calls the listener
 * with a major's name or "-1" and closes; the close button drops the choice.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.model.entity.Major;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.CommunitySelectMajorAdapter;
import com.drabevik.quavolia.manager.NetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区分类筛选弹窗
 */
public class CommunitySelectWindows extends PopupWindow {

    private Context mContext;
    private List<Major> majors = new ArrayList<>();
    private String majorId;
    /**
     * Grid index picked in this session; -1 stands for "all".
     */
    private int selectedPosition = -1;
    private TextView tvTagAll;
    private MyGridView gvMajor;
    private ImageButton ibClose;
    private TextView tvReset;
    private TextView tvConfim;
    private CommunitySelectListener communitySelectListener;

    public CommunitySelectWindows(Context context) {
        super(context);
        mContext = context;
        // If the call throws, majors keeps its initial empty list and the grid shows nothing.
        try {
            majors = NetManager.getMajorList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initWindow();
    }

    private void initWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_community_select, null);
        this.setContentView(view);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.drawerWindowAnim);
        // tvTagAll
        tvTagAll = (TextView) view.findViewById(R.id.tvTagAll);
        gvMajor = (MyGridView) view.findViewById(R.id.gvMajor);
        ibClose = (ImageButton) view.findViewById(R.id.ibClose);
        tvReset = (TextView) view.findViewById(R.id.tvReset);
        tvConfim = (TextView) view.findViewById(R.id.tvConfim);
        final CommunitySelectMajorAdapter madapter = new CommunitySelectMajorAdapter(mContext, majors);
        gvMajor.setAdapter(madapter);
//默认全部
        final int currt = PrefUtil.getInt("position");
        // A stored -1 highlights "all"; any other value highlights that grid cell.
        if (currt == -1) {
            tvTagAll.setTextColor(Color.parseColor("#ff5a00"));
        } else {
            tvTagAll.setTextColor(Color.parseColor("#808080"));
            madapter.setPosition(currt, true);
        }
        gvMajor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvTagAll.setTextColor(Color.parseColor("#808080"));
                madapter.setPosition(position, true);
                madapter.notifyDataSetChanged();

                // majorId receives the Major's name, which is what onSelect is later given.
                majorId = majors.get(position).name;
                selectedPosition = position;
            }
        });
//全部
        tvTagAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTagAll.setTextColor(Color.parseColor("#ff5a00"));
                madapter.setPosition(0, false);
                madapter.notifyDataSetChanged();
                // Setting "-1" instead of leaving majorId empty makes confirm store
                // selectedPosition -1 rather than reuse the old stored position.
                majorId = "-1";
                selectedPosition = -1;
            }
        });
//重置
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTagAll.setTextColor(Color.parseColor("#ff5a00"));
                madapter.setPosition(0, false);
                madapter.notifyDataSetChanged();
                majorId = "-1";
                selectedPosition = -1;
            }
        });

        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunitySelectWindows.this.dismiss();
            }
        });
//确定
        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty majorId means nothing was tapped since opening, so the stored position
                // is reused. For example, with 2 stored and three majors, majorId becomes
                // majors.get(2).name and 2 is saved again. A stored position past the end of the
                // list sends "-1" but still saves that position.
                if (TextUtils.isEmpty(majorId)) {
                    if (currt == -1 || currt >= majors.size()) {
                        majorId = "-1";
                    } else {
                        majorId = majors.get(currt).name;
                    }
                    PrefUtil.setInt("position", currt);
                } else {
                    // After a tap, the session's choice is saved: 4 for the fifth cell, or -1
                    // after "all" or reset.
                    PrefUtil.setInt("position", selectedPosition);
                }
                // The listener must be set before confirm is tapped.
                communitySelectListener.onSelect(majorId);
                CommunitySelectWindows.this.dismiss();
            }
        });

    }

    /**
     * 设置窗口显示
     */
    public void showPopupWindow(View parent) {

        // Toggles the window: it is shown anchored below parent and shifted 30 pixels up, or
        // closed if it is already showing.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, -30);
        } else {
            this.dismiss();
        }
    }

    public void setOnCommunitySelectListener(CommunitySelectListener listener) {
        communitySelectListener = listener;
    }

    public interface CommunitySelectListener {
        void onSelect(String majorId);
    }

}
