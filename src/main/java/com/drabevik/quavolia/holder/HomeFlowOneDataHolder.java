/*
 * Binds one headline entry from a MainHeadLine: the title, an optional tag icon, an optional
 * bordered text tag, the cover picture and the view count. A divider's visibility follows
 * isHideLine. onCreateView inflates the row, stores seven child views in a ViewHolder in the order
 * onUpdateView reads them, and binds at once. Only the headline block is clickable, not the whole
 * row; a tap opens the headline detail screen and then calls CollectionDataManager.addInfoFlow.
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

public class HomeFlowOneDataHolder extends DataHolder {
    public HomeFlowOneDataHolder(Object data) {
        super(data);
    }

    public boolean isHideLine = false;

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_flow_one_item, null);
        SimpleDraweeView ivPic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        TextView tvHeadlineTitle = (TextView) view.findViewById(R.id.tv_headline_title);
        TextView tvView = (TextView) view.findViewById(R.id.tv_view);
        LinearLayout llHeadline = (LinearLayout) view.findViewById(R.id.ll_headline);
        View line = view.findViewById(R.id.line);

        SimpleDraweeView ivLogo = (SimpleDraweeView) view.findViewById(R.id.ivLogo);
        TextView tvType = (TextView) view.findViewById(R.id.tvType);

        // The indices 0 to 6 in onUpdateView follow this argument order: ivLogo is at 5 and tvType
        // at 6.
        ViewHolder holder = new ViewHolder(ivPic, tvHeadlineTitle, tvView, llHeadline, line, ivLogo, tvType);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View param[] = holder.getParams();
        SimpleDraweeView ivPic = (SimpleDraweeView) param[0];
        TextView tvHeadlineTitle = (TextView) param[1];
        TextView tvView = (TextView) param[2];
        LinearLayout llHeadline = (LinearLayout) param[3];
        View line = param[4];
        SimpleDraweeView ivLogo = (SimpleDraweeView) param[5];
        TextView tvType = (TextView) param[6];
        if (isHideLine) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        final MainHeadLine mainHeadLine = (MainHeadLine) data;
        // An empty title clears the text, so a reused row does not keep the previous headline.
        if (!TextUtils.isEmpty(mainHeadLine.getTitle())) {
            tvHeadlineTitle.setText(mainHeadLine.getTitle());
        } else {
            tvHeadlineTitle.setText("");
        }
        // The tag icon is loaded only when a URL exists; otherwise GONE removes it from the
        // layout.
        if(!TextUtils.isEmpty(mainHeadLine.tag_pic_url)){
            FrescoUtil.showImg(ivLogo,mainHeadLine.tag_pic_url);
            ivLogo.setVisibility(View.VISIBLE);
        } else {
            ivLogo.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mainHeadLine.text_tag)){
            tvType.setVisibility(View.VISIBLE);
            tvType.setText(mainHeadLine.text_tag);
            // A new rounded drawable, with a 2 px radius and a 1 px border, is built on each bind
            // and becomes the tag's background.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(2);

            // Colour codes 1, 2 and 3 each set the border and the text to one matching fixed
            // colour; any other code leaves the border unset and the text colour as it was.
            if(mainHeadLine.text_tag_color==1){
                gd.setStroke(1,Color.parseColor("#F43C36"));
                tvType.setTextColor(Color.parseColor("#F43C36"));
            }else if(mainHeadLine.text_tag_color==2){
                gd.setStroke(1,Color.parseColor("#4A90E2"));
                tvType.setTextColor(Color.parseColor("#4A90E2"));

            }else if(mainHeadLine.text_tag_color==3){
                gd.setStroke(1,Color.parseColor("#BDBDBD"));
                tvType.setTextColor(Color.parseColor("#BDBDBD"));

            }
            tvType.setBackgroundDrawable(gd);
        } else {
            tvType.setVisibility(View.GONE);
        }


        Resources res = context.getResources();
        Tools.setDefaultLoadImage(res, ivPic, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(ivPic, mainHeadLine.getImg());

        // Concatenating with an empty string turns the count into text; passing an int directly
        // would make setText treat it as a string resource id.
        tvView.setText("" + mainHeadLine.getView());
        // The listener is set on llHeadline only, so taps on other parts of the row do nothing
        // here.
        llHeadline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ToplineDetailActivity.class);
                // The id goes as a String extra, together with the fixed tag value topline.
                intent.putExtra("id", "" + mainHeadLine.getId());
                intent.putExtra("tag", "topline");
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                // Called once per tap, after the detail screen has been started.
                CollectionDataManager.addInfoFlow();
            }
        });
    }

    @Override
    public int getType() {
        // Fixed type 1 for every headline row.
        return 1;
    }
}
