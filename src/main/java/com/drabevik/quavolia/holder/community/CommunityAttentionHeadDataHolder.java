/*
 * Renders the header of the followed-users list. The holder's data is an int flag that decides
 * whether an empty-state banner is shown and which message it carries. onCreateView caches the top
 * block, line and text views, then calls onUpdateView to apply the flag.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class CommunityAttentionHeadDataHolder extends DataHolder {

    public CommunityAttentionHeadDataHolder(Object object, int itemType) {
        super(object, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_attention_head_item, null);
        View rlTop = layout.findViewById(R.id.rlTop);
        View line = layout.findViewById(R.id.line);
        TextView tv = (TextView) layout.findViewById(R.id.tv);
        ViewHolder viewHolder = new ViewHolder(rlTop, line, tv);
        layout.setTag(viewHolder);

        onUpdateView(context, position, layout, object);
        return layout;
    }

    @Override
    public void onUpdateView(Context context, int position, View layout, Object object) {
        ViewHolder viewHolder = (ViewHolder) layout.getTag();
        View[] params = viewHolder.getParams();
        View rlTop = params[0];
        View line = params[1];
        TextView tv = (TextView) params[2];
        // The data object must be an Integer, because it is unboxed here.
        int is_recommend = (int) object;
        // Flag 1 hides both the banner and its line. Any other value shows them.
        if (1 == is_recommend){
            rlTop.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else {
            rlTop.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            //专业下文案不同
            if (3 == is_recommend){
                tv.setText("您还没有该专业下关注的人");
            }else{
                tv.setText("您还没有关注的人");
            }
        }
    }
}
