/*
 * Shows an advertisement picture in the home feed and opens it in AdvertiseActivity when tapped.
 * onCreateView keeps the picture and the divider in a ViewHolder and binds them at once through
 * onUpdateView.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.holder.main.MainAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.AdvertiseActivity;
import com.drabevik.quavolia.utils.Tools;

public class HomeFlowAdDataHolder extends DataHolder {
    public HomeFlowAdDataHolder(Object data, DisplayImageOptions... options) {
        // The image options are passed unchanged to the DataHolder constructor; nothing in this
        // class reads them.
        super(data, options);
    }

    /**
     * Read on every bind. INVISIBLE rather than GONE keeps the divider's space, so the row height
     * stays the same.
     */
    public boolean isHideLine;

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_flow_ad_item, null);
        SimpleDraweeView ivPic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        View line = view.findViewById(R.id.line);
        ViewHolder holder = new ViewHolder(ivPic, line);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View param[] = holder.getParams();
        SimpleDraweeView ivPic = (SimpleDraweeView) param[0];
        View line = param[1];
        if (isHideLine) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        final MainAd mainAd = (MainAd) data;
        Resources res = context.getResources();
        // A placeholder drawable picked through Tools.getRandomColor is set before the picture is
        // requested.
        Tools.setDefaultLoadImage(res, ivPic, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(ivPic, mainAd.getPic());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertiseActivity.class);
                // The advert's title and content URL are passed as the title and url extras.
                intent.putExtra("title", mainAd.getTitle());
                intent.putExtra("url", mainAd.getContent_url());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public int getType() {
        // Fixed type 3 for every advertisement row.
        return 3;
    }
}
