/*
 * Shows one job-name tag: onCreateView inflates the tag layout, stores its TextView in a tagged
 * ViewHolder and then calls onUpdateView, which casts data to JobName and writes its name.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.JobName;

public class RecruitChooseTagDataHolder extends DataHolder {
    public boolean isSelector = false;

    public RecruitChooseTagDataHolder(Object mData) {
        super(mData);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_rectuit_choose_tag, null);


        TextView tvTag = (TextView) view.findViewById(R.id.tvTag);

        ViewHolder viewHolder = new ViewHolder(tvTag);
        view.setTag(viewHolder);
        // Must follow setTag, because onUpdateView reads the TextView back from the view's tag.
        onUpdateView(context, position, view, data);

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        // Index 0 is the only view stored: the tvTag passed to the ViewHolder in onCreateView.
        TextView tvTag = (TextView) params[0];
        JobName jobName = (JobName) data;

        // An empty or null name clears the tag text, so a reused view does not keep its previous
        // label.
        if (!TextUtils.isEmpty(jobName.name)) {
            tvTag.setText(jobName.name);
        } else {
            tvTag.setText("");
        }

    }


}
