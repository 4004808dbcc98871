/*
 * Shows a full-screen popup below an anchor view, listing Classify entries in a pull-to-refresh
 * list. The showTop flag picks which layout parts are visible, the animation and the adapter's row
 * style. classifyList is shared by reference with the adapter, so addList refills it in place and
 * refreshes. addList also resizes the refresh container to fit the rows, within bounds. Picking a
 * row records it as selected, reports its id and value, and closes the window. A pull gesture goes
 * to the optional refresh listener, which ends the spinner through setRefreshing(false).
 */
package com.quavolia.classifyselectwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.utils.DpUtils;
import com.quavolia.Util.ScreenUtils;
import com.quavolia.lib.R;
import com.quavolia.model.entity.Classify;

import java.util.ArrayList;
import java.util.List;

public class ClassifySelectWindow extends PopupWindow {

    private Context mContext;
    private LinearLayout lyt_gallery_popwindow;
    private ListView lv_classify;
    private View v_bg1;
    private LinearLayout layout_bottom;
    private SwipeRefreshLayout srlyt_tab;
    private ClassifySelectAdapter mAdapter;
    private OnClassifySelectListener mSelectedListner = null;
    private OnRefeshingListener mRefreshListener = null;
    /**
     * The adapter holds this same list object, so it must only be changed in place, never
     * reassigned.
     */
    private List<Classify> classifyList = new ArrayList<>();

    /*每一行的高度*/
    private int itemH = 44;

    /**
     * @param context  上下文
     * @param showTop  显示位置
     */
    public ClassifySelectWindow(Context context, boolean showTop) {
        super(context);
        mContext = context;
        initWindow(showTop);
    }
    /**
     *
     * @param showTop  true屏幕顶部，false屏幕底部
     */
    private void initWindow(boolean showTop) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.classifyselectwindow, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(dw);
        lyt_gallery_popwindow = (LinearLayout) contentView.findViewById(R.id.lyt_gallery_popwindow);
        lv_classify = (ListView) contentView.findViewById(R.id.lv_tab_gallery);
        v_bg1 = contentView.findViewById(R.id.v_bg1);
        layout_bottom = (LinearLayout) contentView.findViewById(R.id.layout_bottom);
        srlyt_tab = (SwipeRefreshLayout) contentView.findViewById(R.id.srlyt_tab_classify);
        // In top mode, v_bg1 is hidden and layout_bottom shown; bottom mode does the reverse. Each
        // mode has its own animation style.
        if (showTop){
            v_bg1.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.VISIBLE);
            setAnimationStyle(R.style.drawerWindowAnim);
            mAdapter = new ClassifySelectAdapter(mContext,true,classifyList);
        }else {
            v_bg1.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.GONE);
            setAnimationStyle(R.style.drawerWindowAnims);
            mAdapter = new ClassifySelectAdapter(mContext,false,classifyList);
        }
        lv_classify.setAdapter(mAdapter);
        lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order matters. The selection is stored before notifyDataSetChanged so the
                // redraw highlights the tapped row. A listener must be set before any row is
                // tapped.
                mAdapter.setSelectPosition(position);
                mSelectedListner.onSelect(classifyList.get(position).getId(),classifyList.get(position).getValue());
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
        lyt_gallery_popwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        srlyt_tab.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener the spinner keeps showing until setRefreshing(false) is
                // called.
                if (mRefreshListener != null){
                    mRefreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * 显示popwindow
     * @param v  点击的view
     */
    public void showPopupWindow(View v, int size) {
        // Toggle: shows the window anchored under v with no offset, or dismisses it if it is
        // already showing.
        if (!isShowing()) {
            showAsDropDown(v,0,0);
        } else {
            dismiss();
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * 添加list数据
     * @param list
     */
    public void addList(List<Classify> list){
        // A null list is ignored and keeps the previous rows. An empty list clears the rows and
        // leaves the container at its minimum height.
        if (list != null){
            classifyList.clear();
            classifyList.addAll(list);
            mAdapter.notifyDataSetChanged();
            /*动态设置listview的高度*/
            int h = DpUtils.dip2px(mContext,classifyList.size() * itemH);
            int maxH = ScreenUtils.getScreenH(mContext) * 2 / 3;
            int minH = DpUtils.dip2px(mContext,itemH*2);
            if (h > maxH){
                h = maxH;
            }
            // The minimum is checked last, so it wins if two rows would exceed the two-thirds cap.
            if (h < minH){
                h = minH;
            }
            ViewGroup.LayoutParams params = srlyt_tab.getLayoutParams();
            params.height = h;
            // The LayoutParams are set back so the view lays itself out again at the new height.
            srlyt_tab.setLayoutParams(params);
        }
    }

    public int getCount(){
        return classifyList.size();
    }

    public void setRefreshing(boolean flag){
        srlyt_tab.setRefreshing(flag);
    }

    public void setOnClassifySelectListner(OnClassifySelectListener l) {
        mSelectedListner = l;
    }
    public void setOnRefeshingListener(OnRefeshingListener l) {
        mRefreshListener = l;
    }
    public interface OnRefeshingListener {
        void onRefresh();
    }
    public interface OnClassifySelectListener {
        void onSelect(String id,String value);
    }
}
