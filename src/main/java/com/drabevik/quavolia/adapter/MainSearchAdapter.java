/*
 * Shows search results for topline items in a RecyclerView. Each row has a title with the
 * keyword's first occurrence colored, an image and a view count, and a tap opens
 * ToplineDetailActivity. setKeywords only stores the keyword, so it affects rows bound afterwards
 * unless the caller refreshes.
 */
package com.drabevik.quavolia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.Util.FrescoUtil;
import com.quavolia.model.entity.TopLine;
import com.quavolia.model.entity.TopLineItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.utils.Tools;

import java.util.List;

public class MainSearchAdapter extends RecyclerView.Adapter<MainSearchHolder> {
    private Context context;
    private List<TopLineItem> list;
    private String content;


    public MainSearchAdapter(Context context, List<TopLineItem> toplineitem) {
        this.context = context;
        this.list = toplineitem;
    }
    public void setKeywords(String content)
    {
        this.content=content;
    }
    @Override
    public MainSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_main_headline, parent, false);
        return new MainSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(MainSearchHolder holder, final int position) {

        // Each list item must carry top content info, because its title, image and count are read
        // below.
        TopLine topLine=list.get(position).getTop_content_info();
        // Needs a non-empty title and keyword for highlighting; otherwise the plain title is set.
        if (!TextUtils.isEmpty(topLine.getTitle())&&!TextUtils.isEmpty(content)) {
            // The match is case-sensitive, and only the first occurrence is colored. For example,
            // title "abcab" with keyword "ab" colors characters 0 to 2 only.
            if(topLine.getTitle().indexOf(content)>=0)
            {
                SpannableStringBuilder style = new SpannableStringBuilder(topLine.getTitle());
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match
                // uncolored.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#fa4535")),topLine.getTitle().indexOf(content),topLine.getTitle().indexOf(content)+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_headline_title.setText(style);
            }else{
                holder.tv_headline_title.setText(topLine.getTitle());
            }
        } else {
            holder.tv_headline_title.setText(topLine.getTitle());
        }
        Resources res = context.getResources();
        // A placeholder drawable chosen through Tools.getRandomColor is set before the image is
        // requested.
        Tools.setDefaultLoadImage(res, holder.iv_pic, res.getDrawable(Tools.getRandomColor()));
        FrescoUtil.showImg(holder.iv_pic, topLine.getImg());
        // Concatenating with an empty string passes a CharSequence, so the count is shown as text
        // rather than treated as a resource id.
        holder.tv_view.setText("" + topLine.getView());

        holder.ll_headline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ToplineDetailActivity.class);
                // Reads the list again at click time using the position captured when the row was
                // bound.
                intent.putExtra("id", list.get(position).getTop_content_info().getId());
                intent.putExtra("tag","topline");
                // The context must be an Activity, since it is cast right after starting the
                // detail screen to apply slide animations.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
