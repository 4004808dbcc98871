/*
 * Lists Inspiration values as text rows and marks one row, chosen by index, with orange text and a
 * check icon on its right, while every other row gets dark text and no icon. addList replaces the
 * whole content and redraws. setSelectPosition only stores the index, so the mark moves on the
 * next redraw.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.quavolia.model.entity.Inspiration;

import java.util.ArrayList;
import java.util.List;

public class GalleryClassifyAdapter extends BaseAdapter {

    private List<Inspiration> mList;
    private Context context;
    private LayoutInflater inflaer;
    /**
     * Index of the marked row; it defaults to the first row.
     */
    private int pos = 0;

    public GalleryClassifyAdapter(Context context) {
        this.context = context;
        this.inflaer = LayoutInflater.from(context);
        this.mList = new ArrayList<Inspiration>();
    }

    public void addList(List<Inspiration> list) {
        // Clears and then copies, so the adapter owns its list and later changes to the argument
        // do not reach it.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it affect what is shown.
     */
    public List<Inspiration> getList() {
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflaer.inflate(R.layout.item_gallery_classify, parent, false);
            holder.tv_value = (TextView) convertView.findViewById(R.id.item_gallery_class);
            holder.v_line = convertView.findViewById(R.id.item_gallery_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_value.setText(mList.get(position).getValue());
        // The check icon is loaded again on every bind, whether or not this row uses it.
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.icon_choise);
        // Both branches set the icon and the color, because a recycled row would otherwise keep
        // the styling of the row it showed before.
        if (pos == position) {
            holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
            holder.tv_value.setTextColor(Color.parseColor("#ff5a00"));
        } else {
            holder.tv_value.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            holder.tv_value.setTextColor(Color.parseColor("#212121"));
        }

        return convertView;
    }

    /**
     * No redraw is triggered here; the caller must refresh for the mark to move.
     */
    public void setSelectPosition(int pos) {
        this.pos = pos;
    }


    private class ViewHolder {
        TextView tv_value;
        View v_line;
    }
}
