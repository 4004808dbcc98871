/*
 * Shows one rebate entry as a line of text and opens the organisation detail screen when the row
 * is tapped. The organisation id and apply count come from the constructor, not from the bound
 * RebateItem, so the target page depends only on how the holder was built. onCreateView inflates
 * the layout, tags it with a ViewHolder holding the text view and fills it through onUpdateView,
 * which also serves recycled rows.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.RebateItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgDetailActivity;

public class OrgRebateItemHolder extends DataHolder {
    private int orgId;
    private int applyNum;

    public OrgRebateItemHolder(Object data, int itemType,int orgId,int applyNum) {
        super(data, itemType);
        this.orgId = orgId;
        this.applyNum = applyNum;
    }

    @Override
    public View onCreateView(final Context context,int position, Object data) {
        //对view进行填充,并打一个成为ViewHolder的对象
        //得到需要打标记的成员变量
        View item = LayoutInflater.from(context).inflate(R.layout.layout_org_rebate_item, null);
        TextView tvContent = (TextView) item.findViewById(R.id.tvContent);
        ViewHolder viewHolder = new ViewHolder(tvContent);
        item.setTag(viewHolder);
        //设置填充后的view
        onUpdateView(context,position,item,data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context,int position, View view, Object data) {
        //得到ViewHolder的对象
        //得到标记
        //对标记的值进行设置
        ViewHolder holder = (ViewHolder) view.getTag();
        TextView tvContent = (TextView) holder.getParams()[0];
        RebateItem item = (RebateItem) data;
        // A null or empty name clears the text.
        if(!TextUtils.isEmpty(item.name)) {
            tvContent.setText(item.name);
        } else {
            // Setting an empty string, rather than skipping the call, keeps a recycled row from
            // showing the previous item's name.
            tvContent.setText("");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrgDetailActivity.class);
                // Both values are passed as int extras under the keys orgId and apply_num.
                intent.putExtra("orgId",orgId);
                intent.putExtra("apply_num",applyNum);
                // The context must be an Activity, because after starting the screen it is cast to
                // one to apply the slide animation.
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }
        });
    }
}
