/*
 * Shows one competition work as a cover image and a name; a tap opens the work's content URL in
 * WebViewActivity with the name as its title. onCreateView inflates the layout, stores the two
 * child views in a ViewHolder tag and binds through onUpdateView, which reads them back by index.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.manager.entity.MatchWork;
import com.drabevik.quavolia.utils.Tools;

public class MatchWorkHolder extends DataHolder {

    public MatchWorkHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_match_work_holder, null);
        SimpleDraweeView matchImg = (SimpleDraweeView) view.findViewById(R.id.matchImg);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        ViewHolder holder = new ViewHolder(matchImg, tvName);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView matchImg = (SimpleDraweeView) views[0];
        TextView tvName = (TextView) views[1];
        final MatchWork matchWork = (MatchWork) data;
        // Null or empty names become empty text, clearing whatever a reused view showed before.
        if (!TextUtils.isEmpty(matchWork.name))
            tvName.setText(matchWork.name);
        else
            tvName.setText("");

        Resources res = context.getResources();
        // A randomly chosen color drawable is set as the placeholder on every bind, before the
        // cover image loads.
        Tools.setDefaultLoadImage(res, matchImg,
                res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(matchImg, matchWork.cover_path);

        // Re-registered on each bind so the tap uses the name and URL of the work currently bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到webView
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", matchWork.name);
                intent.putExtra("url", matchWork.content_url);
                context.startActivity(intent);
            }
        });
    }
}
