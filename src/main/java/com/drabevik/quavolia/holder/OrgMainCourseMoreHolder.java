/*
 * Builds the expand or collapse row under an organisation's course list; its data is a two-element
 * array of lists, where index 0 holds items whose rows can be collapsed and index 1 holds items
 * not yet shown. onUpdateView picks the mode by whether the second list is empty. Expanding moves
 * up to five hidden items into new course holders given to the shared adapter. Collapsing removes
 * rows above this one and refills the hidden list, so both click paths change the same lists.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//点击更多精彩,进行伸缩
public class OrgMainCourseMoreHolder extends DataHolder {

    private GenericAdapter mAdapter;

    public OrgMainCourseMoreHolder(Object data, int itemType, GenericAdapter mAdapter) {
        super(data, itemType);
        this.mAdapter = mAdapter;
    }

    @Override
    public View onCreateView(final Context context,final int position, final Object data) {
        //对view进行填充,并打一个成为ViewHolder的对象
        //得到需要打标记的成员变量
        View item = LayoutInflater.from(context).inflate(R.layout.layout_org_main_course_more, null);
        TextView tvContent = (TextView) item.findViewById(R.id.tvContent);
        ImageView ivStatus = (ImageView) item.findViewById(R.id.ivStatus);
        ViewHolder viewHolder = new ViewHolder(tvContent,ivStatus);
        item.setTag(viewHolder);
        //设置填充后的view
        onUpdateView(context,position,item,data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, final int position, View view, Object data) {
        //得到ViewHolder的对象
        //得到标记
        //对标记的值进行设置
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] views = viewHolder.getParams();
        final TextView tvContent = (TextView) views[0];
        final ImageView ivStatus = (ImageView) views[1];
        // Unchecked cast: data must be an array of at least two lists, and the listeners below
        // keep and modify both lists.
        List<OrgHotCourseItem>[] array = (List<OrgHotCourseItem>[]) data;
        final List<OrgHotCourseItem> leftOrgHotCourseItems = array[0];
        final List<OrgHotCourseItem> tmpOrgHotCourseItems = array[1];
        //分为两种情况
        if (tmpOrgHotCourseItems.isEmpty()) {
            //所有课程都加载完毕,只显示收起按钮
            tvContent.setText("收起");
            ivStatus.setImageResource(R.drawable.btn_org_course_up);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes one row above this one per collapsible item; for position 10 with 7
                    // items, it removes indexes 9 down to 3. Going downward means the targets
                    // still to remove never shift.
                    int size = leftOrgHotCourseItems.size();
                    for(int i = 0 ; i < size ; i++) {
                        mAdapter.removeDataHolder(position-i-1);
                    }
                    //需要提供数据
                    tmpOrgHotCourseItems.addAll(leftOrgHotCourseItems);
                    mAdapter.notifyDataSetChanged();

                    // The row must be a direct child of an AbsListView, or this cast fails.
                    AbsListView absListView = (AbsListView) v.getParent();
                    // With position 10 and 7 items this gives 1, so the list selects row 1; a
                    // result of 0 or below leaves the scroll position unchanged.
                    int selPos = position - size-2;
                    if(selPos>0){
                        absListView.setSelection(position - size-2);
                    }
                }
            });
        } else {
            //还有更多优惠的课程,只显示更多精彩的更多
            StringBuffer sb = new StringBuffer();
            sb.append("查看其它").append(String.valueOf(tmpOrgHotCourseItems.size())).append("个优惠课程");
            tvContent.setText(sb.toString());
            ivStatus.setImageResource(R.drawable.btn_org_course_down);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //增加课程holder
                    int size = 0;
                    List<DataHolder> holders = new ArrayList<DataHolder>();
                    // Takes items from the front of the hidden list and removes each through the
                    // iterator so the list can change during the walk. It stops after five, so 12
                    // hidden items become 7.
                    for(Iterator<OrgHotCourseItem> iterator = tmpOrgHotCourseItems.iterator();iterator.hasNext();) {
                        OrgHotCourseItem item = iterator.next();
                        holders.add(new OrgCouponCourseHolder(item, 15));
                        iterator.remove();
                        ++size;
                        if(size == 5) {
                            break;
                        }
                    }
                    mAdapter.addDataHolders(position,holders);
                }
            });
        }
    }
}
