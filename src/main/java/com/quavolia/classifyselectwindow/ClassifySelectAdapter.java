/*
 * Adapts a list of Classify entries into rows for a list view and highlights the row at a stored
 * selected index. Each row uses one of two styles, fixed at construction. With showTop, a row
 * shows its value with a check icon on the right when selected. Otherwise a row shows only a text
 * colour change. The list is kept by reference, so the owner changes it in place and then calls
 * notifyDataSetChanged. setSelectPosition stores an index, not an id.
 */
package com.quavolia.classifyselectwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.lib.R;
import com.quavolia.model.entity.Classify;

import java.util.List;

public class ClassifySelectAdapter extends BaseAdapter {

    private LayoutInflater inflaer;
    private List<Classify> mList;
    private Context context;
    /**
     * -1 means no row is highlighted. The value is a position in mList and is not reset when the
     * list contents change.
     */
    private int pos = -1;
    private boolean showTop;

    public ClassifySelectAdapter(Context context,boolean showTop , List<Classify> list) {
        this.context = context;
        this.inflaer = LayoutInflater.from(context);
        this.mList = list;
        this.showTop = showTop;
    }

    public List<Classify> getList() {
        return this.mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New row views get a holder stored as their tag; recycled views reuse the tag, which
        // skips the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflaer.inflate(R.layout.classifyselectwindow_item, parent, false);
            viewHolder.tv_value = (TextView) convertView.findViewById(R.id.item_gallery_class);
            viewHolder.v_line = convertView.findViewById(R.id.item_gallery_line);
            viewHolder.tv_gallery_class = (TextView) convertView.findViewById(R.id.tv_gallery_class);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (showTop){
            viewHolder.tv_value.setVisibility(View.VISIBLE);
            viewHolder.tv_gallery_class.setVisibility(View.GONE);
            viewHolder.tv_value.setText(mList.get(position).getValue());
            Drawable drawable =  context.getResources().getDrawable(R.drawable.icon_choise);// 为VIEW设置图标
            // Both branches set the icon and the colour because a recycled view may still carry
            // the highlight from an earlier row.
            if (pos == position) {
                viewHolder.tv_value.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                viewHolder.tv_value.setTextColor(Color.parseColor("#ff5a00"));
            } else {
                viewHolder.tv_value.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.tv_value.setTextColor(Color.parseColor("#212121"));
            }
        }else {
            viewHolder.tv_value.setVisibility(View.GONE);
            viewHolder.tv_gallery_class.setVisibility(View.VISIBLE);
            viewHolder.tv_gallery_class.setText(mList.get(position).getValue());
            if (pos == position) {
                viewHolder.tv_gallery_class.setTextColor(Color.parseColor("#ff5a00"));
            } else {
                viewHolder.tv_gallery_class.setTextColor(Color.parseColor("#212121"));
            }
        }

        // Hides the divider under the last row only; for example, with 5 items that is position 4.
        // INVISIBLE keeps the row height. The else branch restores the divider on recycled views.
        if (position == getCount()-1){
            viewHolder.v_line.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.v_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the highlight to
     * redraw.
     */
    public void setSelectPosition(int pos){
        this.pos = pos;
    }

    private class ViewHolder {
        TextView tv_value ;//底部弹出选项值
        View v_line ;//分割线
        TextView tv_gallery_class;//展品 分类
    }
}
