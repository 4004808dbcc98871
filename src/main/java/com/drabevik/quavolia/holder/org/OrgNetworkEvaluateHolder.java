/*
 * Binds one outside evaluation of an organization into a row with a name, content, date and
 * source. onCreateView inflates the row, caches its four text views in a ViewHolder tag, and then
 * delegates to onUpdateView. onUpdateView can run again on a recycled row, so it resets every
 * field from the given OrgOtherEvaluate.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.OrgOtherEvaluate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrgNetworkEvaluateHolder extends DataHolder {
    public OrgNetworkEvaluateHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_org_network_evaluate, null);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
        TextView tvFrom = (TextView) view.findViewById(R.id.tvFrom);
        // The order here, name, content, time, from, is the order onUpdateView reads back by
        // index.
        ViewHolder holder = new ViewHolder(tvName, tvContent, tvTime, tvFrom);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        TextView tvName = (TextView) params[0];
        TextView tvContent = (TextView) params[1];
        TextView tvTime = (TextView) params[2];
        TextView tvFrom = (TextView) params[3];

        OrgOtherEvaluate orgOtherEvaluate = (OrgOtherEvaluate) data;
        // An empty field clears the matching TextView, so a reused view does not keep its
        // earlier text.
        if (!TextUtils.isEmpty(orgOtherEvaluate.name)) {
            tvName.setText(orgOtherEvaluate.name);
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(orgOtherEvaluate.content)) {
            tvContent.setText(orgOtherEvaluate.content);
        } else {
            tvContent.setText("");
        }
        if (!TextUtils.isEmpty(orgOtherEvaluate.from)) {
            // The source is shown after a dash and a fixed label. An empty source shows nothing at
            // all, not even the label.
            StringBuffer sb = new StringBuffer();
            sb.append("-  ").append("来自").append(orgOtherEvaluate.from);
            tvFrom.setText(sb.toString());
        } else {
            tvFrom.setText("");
        }

        // create_time is in seconds; multiplying by 1000L turns it into milliseconds in long
        // arithmetic, so large second counts cannot overflow int. For example, 60 becomes 60000
        // ms. The format uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date(orgOtherEvaluate.create_time * 1000L));
        tvTime.setText(time);
    }
}
