/*
 * Binds a TopLineItem search result to a holder_main_headline row and opens ToplineDetailActivity
 * on tap. onCreateView stores the picture, title and view-count views in a ViewHolder and binds at
 * once through onUpdateView, which reads them back by index 0 to 2. Each bind reads only
 * getTop_content_info(); when that is absent, the row is reset.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.TopLine;
import com.quavolia.model.entity.TopLineItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;

/**
 * 文章搜索结果Holder
 */
public class MainArtcileSearchHolder extends DataHolder {

    public MainArtcileSearchHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_main_headline,
                null);

        SimpleDraweeView iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        TextView tv_headline_title = (TextView) view.findViewById(R.id.tv_headline_title);
        TextView tv_view = (TextView) view.findViewById(R.id.tv_view);
        // The index order here (picture, title, count) must match the casts in onUpdateView.
        ViewHolder holder = new ViewHolder(iv_pic, tv_headline_title, tv_view);
        view.setTag(holder);

        onUpdateView(context, position, view, data);

        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        TopLineItem item = (TopLineItem) data;
        // Only the nested TopLine is displayed; the outer item contributes nothing else to the
        // row.
        final TopLine topLine = item.getTop_content_info();
        // An item without content info clears the text, image and click listener, then returns
        // early.
        if (topLine == null) {
            ((SimpleDraweeView) params[0]).setImageURI((Uri) null);
            ((TextView) params[1]).setText("");
            ((TextView) params[2]).setText("");
            view.setOnClickListener(null);
            return;
        }
        SimpleDraweeView iv_pic = (SimpleDraweeView) params[0];
        TextView tv_headline_title = (TextView) params[1];
        TextView tv_view = (TextView) params[2];

        // An empty or null title is replaced by an empty string, so a reused row does not keep old
        // text.
        if (!TextUtils.isEmpty(topLine.getTitle()))
            tv_headline_title.setText(topLine.getTitle());
        else
            tv_headline_title.setText("");
        FrescoUtil.showImg(iv_pic, topLine.getImg());
        // Concatenating an empty string shows the count as text.
        tv_view.setText(topLine.getView() + "");

        // The listener is replaced on every bind, so a reused row opens the article it currently
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ToplineDetailActivity.class);
                intent.putExtra("id", topLine.getId());
                intent.putExtra("tag", "topline");
                // The cast on the next line requires context to be an Activity. Otherwise
                // ClassCastException is thrown after the start request.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }
}
