/*
 * Lists software entries with a selected or unselected marker and lets rows be toggled by tapping.
 * Selections are held as ids apart from the displayed list, so they survive setList. getIds joins
 * them with '#' for the caller.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.model.entity.Software;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class SeclectSoftwareAdapter extends BaseAdapter {
    private Context context;
    private List<Software> list = new ArrayList<>();
    /**
     * Selected ids in the order they were chosen; a toggle removes an id instead of adding it
     * twice.
     */
    private List<String> choosedIds = new ArrayList<>();

    public SeclectSoftwareAdapter( Context context) {
        this.context = context;
    }

    public void setList(List<Software> list){
        this.list = list;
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
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_skill_list, null, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.item_name);
            holder.iv_status = (ImageView) view.findViewById(R.id.item_status);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Software soft = list.get(position);

        // A null value clears whatever text the recycled row last had.
        if (null != soft.getValue()) {
            holder.tv_name.setText(soft.getValue());
        } else {
            holder.tv_name.setText("");
        }

        // The marker is set on every bind because recycled rows carry the previous row's image.
        if(choosedIds.contains(soft.getId())){
            holder.iv_status.setImageResource(R.drawable.skill_true);
        }else{
            holder.iv_status.setImageResource(R.drawable.skill_false);
        }

        // The whole row toggles the selection, and toggleId redraws every row through
        // notifyDataSetChanged.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleId(soft.getId());
            }
        });
        return view;
    }

    private static class ViewHolder {
        ImageView iv_status;
        TextView tv_name;

    }

    /**
     * Clears the selection without notifying, so visible markers stay until the next refresh.
     */
    public  void removeIds(){
        choosedIds.clear();
    }

    public void toggleId(String id){
        if(!choosedIds.contains(id)){
            choosedIds.add(id);
        }else{
            choosedIds.remove(id);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected; with ids "3" then "7" the buffer holds "3#7#" and the
     * trailing '#' is cut to give "3#7".
     */
    public String getIds(){
        StringBuffer buf = new StringBuffer();
        String ids = null;
        if(choosedIds.size() > 0){

            for(String id:choosedIds){
                buf.append(id).append("#");
            }
            ids = buf.toString().substring(0,buf.length()-1);
        }

        return ids;
    }


}
