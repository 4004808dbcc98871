/*
 * Shows an empty-state row on the personal page, with a message and icon chosen by the public type
 * field. onCreateView inflates the layout, adds top padding, tags the row with a ViewHolder of the
 * text and image, and fills it through onUpdateView. The type field must be set before binding,
 * because onUpdateView reads it instead of the bound data.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

public class PersonalEmptyDataHolder extends DataHolder {
    //type = 1 发布的帖子为空
    //Type = 2 画廊为空
    public int  type;
    public PersonalEmptyDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context,int position, Object data) {
        View empryView = LayoutInflater.from(context).inflate(R.layout.layout_empty_page, null);
        // The top padding comes in pixels from a dimension resource. Left, right and bottom are
        // set to zero, replacing any padding the layout defined.
        int paddinTop = context.getResources().getDimensionPixelSize(R.dimen.layout_empty_page_padding_top);
        empryView.setPadding(0, paddinTop, 0, 0);
        TextView no_content_description = (TextView) empryView.findViewById(R.id.no_content_description);
        ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
        ViewHolder viewHolder = new ViewHolder(no_content_description,iv_no_content);
        empryView.setTag(viewHolder);
        onUpdateView(context,position,empryView,data);
        return empryView;
    }

    @Override
    public void onUpdateView(Context context,int position, View view,Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] views = viewHolder.getParams();
        TextView no_content_description = (TextView) views[0];
        ImageView iv_no_content = (ImageView)views[1];
        // Type 1 shows the empty-posts message and type 2 the empty-gallery one, both in the same
        // grey. Any other value, including the default 0, leaves the text and image as the layout
        // or a previous binding left them.
        if(type == 1) {
            no_content_description.setText("还没有发布帖子");
            no_content_description.setTextColor(Color.parseColor("#808080"));
            iv_no_content.setImageResource(R.drawable.ic_post);
        } else if(type == 2) {
            no_content_description.setText("什么都没有");
            no_content_description.setTextColor(Color.parseColor("#808080"));
            iv_no_content.setImageResource(R.drawable.ic_gallery);
        }
    }
}
