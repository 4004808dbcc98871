/*
 * Shows one encyclopedia entry in a list, optionally as a search result. onCreateView inflates the
 * row, tags it with the name, digest, image and divider views, and calls onUpdateView.
 * onUpdateView fills the text, highlighting the search term through Tools.matcherSearchTitle when
 * the content field is set. It also shows or hides the divider by showLine, loads the cover, and
 * makes the whole row open the entry's page in WebViewActivity.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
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
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;
import com.drabevik.quavolia.utils.Tools;

public class EncyclopediaDataHolder extends DataHolder {


    /**
     * The search term. When it is non-empty, name and digest are highlighted around it. When it is
     * null or empty, they are shown plain.
     */
    public String content;
    /**
     * Checked on every bind. false hides the divider under this row.
     */
    public boolean showLine = true;

    public EncyclopediaDataHolder(Object entity, int itemType) {
        super(entity, itemType);

    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_encyclopedia_item, null);

        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        SimpleDraweeView ivEncyclopediaImg = (SimpleDraweeView) view.findViewById(R.id.ivEncyclopediaImg);
        View line = view.findViewById(R.id.line);

        // The order must match indexes 0 through 3 read in onUpdateView.
        ViewHolder viewHolder = new ViewHolder(tvName, tvContent, ivEncyclopediaImg,line);

        view.setTag(viewHolder);

        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        TextView tvName = (TextView) params[0];
        TextView tvContent = (TextView) params[1];
        SimpleDraweeView ivEncyclopediaImg = (SimpleDraweeView) params[2];
        View line = params[3];

        final EncyclopediaEntry encyclopediaEntry = (EncyclopediaEntry) data;

        String name = encyclopediaEntry.name;

        String digest = encyclopediaEntry.digest;

        // Both texts are cleared first, so a recycled row does not keep the last entry's text when
        // a field is empty.
        tvName.setText("");
        tvContent.setText("");

        // Each non-empty field goes to Tools.matcherSearchTitle with the search term and a
        // highlight color, and the returned span is displayed.
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(name)) {
                SpannableStringBuilder names = Tools.matcherSearchTitle(Color.parseColor("#fa4535"), name, content);
                tvName.setText(names);
            }

            if (!TextUtils.isEmpty(digest)) {
                SpannableStringBuilder digests = Tools.matcherSearchTitle(Color.parseColor("#fa4535"), digest, content);
                tvContent.setText(digests);
            }
        } else {
            // Empty fields are shown as blank text.
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }

            if (!TextUtils.isEmpty(digest)) {
                tvContent.setText(digest);
            }
        }

        if (showLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);

        }
        FrescoUtil.showImg(ivEncyclopediaImg, encyclopediaEntry.cover_url);

        // The listener is set on the whole row. It passes the name as the title, the content URL,
        // the cover URL and three boolean flags to WebViewActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", encyclopediaEntry.name);
                intent.putExtra("url", encyclopediaEntry.content_url);
                intent.putExtra("isShow", true);
                intent.putExtra("isNoBack", true);
                intent.putExtra("open", true);
                intent.putExtra("imgUrl", encyclopediaEntry.cover_url);
                context.startActivity(intent);


            }
        });
    }


}
