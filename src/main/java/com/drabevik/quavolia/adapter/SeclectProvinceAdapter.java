package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolia.model.entity.Province;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区（省份）列表
 */
public class SeclectProvinceAdapter extends BaseAdapter {
    private Context context;
    private List<Province> list = new ArrayList<>();

    public SeclectProvinceAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<Province> list) {
        // A null list shows as empty.
        this.list = list == null ? new ArrayList<Province>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View view, ViewGroup group) {
        TextView tv_name;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_select_list, group, false);
            tv_name = (TextView) view.findViewById(R.id.item_name);
            view.setTag(tv_name);
        } else {
            tv_name = (TextView) view.getTag();
        }
        tv_name.setText(list.get(position).getProvince_name());
        return view;
    }
}
