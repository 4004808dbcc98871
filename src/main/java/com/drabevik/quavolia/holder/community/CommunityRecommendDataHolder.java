/*
 * Renders a horizontally scrolling strip of recommended users inside one list row. onCreateView
 * takes the ArrayList of ForumRecommendItem, keeps it together with the inner RecommendAdapter,
 * and attaches that adapter to a one-row horizontal StaggeredGridLayoutManager. Each card shows an
 * avatar, a nickname and a fan count, and opens PersonalPageActivity on tap. removeUser edits the
 * same list that the adapter displays and refreshes it, so the holder's list and the strip stay in
 * step.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.ForumRecommendItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;

/**
 * 推荐item
 */
public class CommunityRecommendDataHolder extends DataHolder {

    /**
     * This is the very list object the adapter reads, not a copy, so removals here show up in the
     * strip after notifyDataSetChanged.
     */
    private ArrayList<ForumRecommendItem> recommendList;
    private RecommendAdapter recommendAdapter;
    private Context mContext;

    public CommunityRecommendDataHolder(Object object, int itemType) {
        super(object, itemType);
    }


    @Override
    public View onCreateView(Context context, int position, Object object) {
        // Stored but not read anywhere else in this class. The adapter keeps its own context
        // reference.
        mContext = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_recommend_item, null);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        // Unchecked cast: the data object must be an ArrayList of ForumRecommendItem.
        recommendList = (ArrayList<ForumRecommendItem>) object;
        // One span with HORIZONTAL orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recommendAdapter = new RecommendAdapter(context, recommendList);
        recyclerView.setAdapter(recommendAdapter);
        // Unlike the other holders, binding happens only here, and onUpdateView below is empty. A
        // layout given back for rebinding keeps the list and adapter it was created with.
        return layout;
    }



    @Override
    public void onUpdateView(Context context, int position, View layout, Object object) {

    }

    class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {

        private Context context;
        private ArrayList<ForumRecommendItem> recommendItems;

        public RecommendAdapter(Context context, ArrayList<ForumRecommendItem> recommendItems) {
            this.context = context;
            this.recommendItems = recommendItems;
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent. The card size is set explicitly in RecommendViewHolder
            // instead.
            View view = LayoutInflater.from(context).inflate(R.layout.holder_forum_recommend, null);
            return new RecommendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, final int position) {
            final ForumRecommendItem recommendItem = recommendItems.get(position);
            Resources res = context.getResources();
            // The default avatar drawable is applied before the Fresco load, presumably as the
            // image shown until the path loads.
            Tools.setDefaultLoadImage(res, holder.ivIcon, res.getDrawable(R.drawable.avater_icon_default_shape));
            FrescoUtil.showImg(holder.ivIcon, recommendItem.getPath());
            holder.tvName.setText(recommendItem.getNickname());
            // The count is concatenated with "粉丝", so 12 shows as "12粉丝".
            holder.tvFansNum.setText(recommendItem.fans_count + "粉丝");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalPageActivity.class);
                    intent.putExtra("ARG_UID", String.valueOf(recommendItem.getUid()));
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return recommendItems.size();
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView ivIcon;
            public TextView tvName;
            public TextView tvFansNum;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvFansNum = (TextView) itemView.findViewById(R.id.tvFansNum);

                // The card width is screen width / 3.1, truncated. On a 1080px screen that is 1080
                // / 3.1 ≈ 348.4, so 348px, which shows three full cards and part of a fourth.
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int w = (int) (screenWidth / 3.1);
                int h = context.getResources().getDimensionPixelSize(R.dimen.layout_community_recommend_item_height);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(w, h));
            }
        }
    }

    /**
     * 删除用户，返回推荐列表是否已空
     * @param uid 用户id
     */
    public boolean removeUser(String uid){
        //在推荐中找
        int size = recommendList.size();
        // The size is cached before the loop. That only holds up because the loop breaks right
        // after the single remove.
        for (int i =0;i<size; i++){
            ForumRecommendItem forumRecommend = recommendList.get(i);
            // Only the first item whose uid equals the given string is removed. Duplicates after
            // it stay.
            if (uid.equals(forumRecommend.getUid())){
                recommendList.remove(i);
                recommendAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Returns true when the list is empty, whether or not a match was found. It must be called
        // after onCreateView, because recommendList and recommendAdapter are assigned there.
        return recommendList.isEmpty();
    }
}
