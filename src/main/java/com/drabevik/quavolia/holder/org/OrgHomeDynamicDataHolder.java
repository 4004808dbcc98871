/*
 * Shows the titles of the first one or two OrgTopPost items from an ArrayList. Each title opens
 * HeadLineDetailActivity with that post's url and title and then plays a slide transition. Binding
 * happens only in onCreateView, since onUpdateView is empty, so a reused view keeps its first
 * posts.
 */
package com.drabevik.quavolia.holder.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.org.OrgTopPost;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.HeadLineDetailActivity;

import java.util.ArrayList;

public class OrgHomeDynamicDataHolder extends DataHolder {

    public OrgHomeDynamicDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        View view = LayoutInflater.from(context).inflate(R.layout.org_home_dynamic_item, null);
        TextView tvTitleOne = (TextView) view.findViewById(R.id.tvTitleOne);
        TextView tvTitleTwo = (TextView) view.findViewById(R.id.tvTitleTwo);

        // The second title is hidden by default and shown only when the list has a second item.
        tvTitleTwo.setVisibility(View.GONE);

        ArrayList<OrgTopPost> orgTopPosts = (ArrayList<OrgTopPost>) data;

        int size = orgTopPosts.size();

        // The loop breaks after index 1, so posts past the second are ignored. An empty list
        // leaves the first title with its layout text and no click listener.
        for (int i = 0; i < size; i++) {

            final OrgTopPost orgTopPost = orgTopPosts.get(i);

            if (i == 0) {
                tvTitleOne.setText(orgTopPost.getTitle());
                tvTitleOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context must be an Activity, because the transition call casts it;
                        // the transition is set right after startActivity.
                        Intent intent = new Intent(context, HeadLineDetailActivity.class);
                        intent.putExtra("url", orgTopPost.getUrl());
                        intent.putExtra("title", orgTopPost.getTitle());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                });
            } else if (i == 1) {
                tvTitleTwo.setVisibility(View.VISIBLE);
                tvTitleTwo.setText(orgTopPost.getTitle());
                tvTitleTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HeadLineDetailActivity.class);
                        intent.putExtra("url", orgTopPost.getUrl());
                        intent.putExtra("title", orgTopPost.getTitle());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                });
                break;
            }
        }
        return view;
    }

    /**
     * Nothing is rebound here, so new data for a reused view does not change its titles.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }


}
