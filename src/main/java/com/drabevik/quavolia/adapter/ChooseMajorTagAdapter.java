package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.quavolia.model.entity.Major;
import com.drabevik.quavolia.R;

import java.util.List;

/**
 * 选择专业的标签网格，点中的一项显示为选中
 */
public class ChooseMajorTagAdapter extends BaseAdapter {
    private Context context;
    private List<Major> list;
    /**
     * -1 means no major is chosen yet.
     */
    private int position = -1;

    public ChooseMajorTagAdapter(Context context, List<Major> list) {
        this.context = context;
        this.list = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_coures_tab_item, parent, false);
            holder = new ViewHolder();
            holder.itemRadioButton = (RadioButton) convertView.findViewById(R.id.itemRadioButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean checked = position == this.position;
        holder.itemRadioButton.setChecked(checked);
        holder.itemRadioButton.setSelected(checked);
        holder.itemRadioButton.setText(list.get(position).name);
        return convertView;
    }

    private static class ViewHolder {
        RadioButton itemRadioButton;
    }
}
