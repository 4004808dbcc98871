/*
 * Binds one MainHeadLine entry to a home_flow_two_item row and opens ToplineDetailActivity when
 * the row's headline area is tapped. onCreateView inflates the row, stores its seven child views
 * in a ViewHolder tag, then calls onUpdateView. onUpdateView reads those views back by index in
 * the order they were stored, so the two methods must stay in step. The isHideLine flag lives on
 * the holder and is read on every update.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.holder.main.MainHeadLine;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.manager.CollectionDataManager;
import com.drabevik.quavolia.utils.Tools;

public class HomeFlowTwoDataHolder extends DataHolder {

    /**
     * Read on each onUpdateView. When true the divider is made INVISIBLE, so it keeps its space in
     * the layout instead of collapsing as GONE would.
     */
    public boolean isHideLine;

    public HomeFlowTwoDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_flow_two_item, null);

        SimpleDraweeView iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_view = (TextView) view.findViewById(R.id.tv_view);
        LinearLayout ll_headline = (LinearLayout) view.findViewById(R.id.ll_headline);
        View line = view.findViewById(R.id.line);
        SimpleDraweeView ivLogo = (SimpleDraweeView) view.findViewById(R.id.ivLogo);
        TextView tvType = (TextView) view.findViewById(R.id.tvType);
        // The argument order defines indices 0 to 6 that onUpdateView casts back, so adding or
        // reordering a view here means changing those casts too.
        ViewHolder holder = new ViewHolder(iv_pic, tv_title, tv_view, ll_headline, line, ivLogo, tvType);
        view.setTag(holder);

        // A newly created row is bound at once, so new and recycled views go through the same
        // binding path.
        onUpdateView(context, position, view, data);

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        SimpleDraweeView iv_pic = (SimpleDraweeView) params[0];
        TextView tv_title = (TextView) params[1];
        TextView tv_view = (TextView) params[2];
        LinearLayout ll_headline = (LinearLayout) params[3];
        View line = params[4];
        SimpleDraweeView ivLogo = (SimpleDraweeView) params[5];
        TextView tvType = (TextView) params[6];
        final MainHeadLine mainHeadLine = (MainHeadLine) data;

        if (isHideLine) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // The logo is loaded only when a tag picture URL exists. Otherwise it is GONE and takes no
        // space, and a recycled row does not show an earlier item's logo.
        if (!TextUtils.isEmpty(mainHeadLine.tag_pic_url)) {
            FrescoUtil.showImg(ivLogo, mainHeadLine.tag_pic_url);
            ivLogo.setVisibility(View.VISIBLE);
        } else {
            ivLogo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mainHeadLine.text_tag)) {
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(mainHeadLine.text_tag);
            // A new rounded drawable is built on each bind. A text_tag_color outside 1 to 3 sets
            // neither stroke nor text color, so the tag keeps whatever text color the view already
            // had.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(2);
            if (mainHeadLine.text_tag_color == 1) {//红色
                gd.setStroke(1, Color.parseColor("#F43C36"));
                tvType.setTextColor(Color.parseColor("#F43C36"));
            } else if (mainHeadLine.text_tag_color == 2) {//蓝色
                gd.setStroke(1, Color.parseColor("#4A90E2"));
                tvType.setTextColor(Color.parseColor("#4A90E2"));
            } else if (mainHeadLine.text_tag_color == 3) {//灰色
                gd.setStroke(1, Color.parseColor("#BDBDBD"));
                tvType.setTextColor(Color.parseColor("#BDBDBD"));
            }
            tvType.setBackgroundDrawable(gd);
        } else {
            tvType.setVisibility(View.GONE);
        }

        // An empty title clears the previous text on a reused view.
        if (!TextUtils.isEmpty(mainHeadLine.getTitle())) tv_title.setText(mainHeadLine.getTitle());
        else tv_title.setText("");

        Resources res = context.getResources();
        // A placeholder drawable, loaded from the resource id that Tools.getRandomColor returns,
        // is set before Fresco is asked for the picture.
        Tools.setDefaultLoadImage(res, iv_pic, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(iv_pic, mainHeadLine.getImg());
        // Appending an empty string turns the view count into a String, so it is shown as text.
        tv_view.setText(mainHeadLine.getView() + "");
        // A new listener is attached on each update, replacing the one from the row's previous
        // item, so a tap opens the item now shown.
        ll_headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ToplineDetailActivity.class);
                // The id extra is sent as a String and paired with tag "topline" for
                // ToplineDetailActivity.
                intent.putExtra("id", mainHeadLine.getId() + "");
                intent.putExtra("tag", "topline");
                // The cast on the next line requires the context to be an Activity. Any other
                // Context throws ClassCastException there, after the detail screen has already
                // been requested.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                // CollectionDataManager.addInfoFlow runs once per tap, after the navigation calls.
                CollectionDataManager.addInfoFlow();
            }
        });
    }

    @Override
    public int getType() {
        // Every instance reports the fixed view type 2, unlike the holders that take a type in
        // their constructor.
        return 2;
    }
}
