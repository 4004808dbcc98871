/*
 * Shows a three-tab strip (home, hot jobs, hot topics) in a company detail list and rebuilds every
 * row below it when a tab is tapped. Each click handler switches the indicator icons and text
 * colours, calls the OnClassifySelectListener, and finds this holder's position in the shared
 * GenericAutoRefreshAdapter. It then removes the holders after that position and appends new
 * holders built from the bound CompanyDetail. For the topics tab, each ForumItem becomes a
 * sequence of rows, and getPicHolder picks the picture row by image count. The handlers call the
 * listener without a null check, so setOnClassifySelectListner must run before the first tap.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.Sound;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.community.CommunityDividerDataHolder;
import com.drabevik.quavolia.holder.community.TopicBottomDataHolder;
import com.drabevik.quavolia.holder.community.TopicEightPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicFivePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicFourPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicInfoDataHolder;
import com.drabevik.quavolia.holder.community.TopicNinePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicOnePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicSevenPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicSixPictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicSoundDataHolder;
import com.drabevik.quavolia.holder.community.TopicThreePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicTwoPictureDataHolder;
import com.drabevik.quavolia.manager.entity.CompanyDetail;
import com.drabevik.quavolia.manager.entity.CompanyInfo;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailClassifyDataHolder extends DataHolder {

    /**
     * Stays null until setOnClassifySelectListner is called. Each tab handler calls it without a
     * null check.
     */
    private OnClassifySelectListener mSelectedListner = null;
    /**
     * The adapter whose holder list the tab handlers change in place, after this holder's own
     * position.
     */
    GenericAutoRefreshAdapter mAdapter;
    /**
     * A TextView outside this row. The topics tab makes it visible and the other two tabs hide it
     * with GONE.
     */
    private TextView tvQuestion=null;

    public CompanyDetailClassifyDataHolder(Object data, int itemType, GenericAutoRefreshAdapter mAdapter, TextView tvQuestion) {
        super(data, itemType);
        this.mAdapter=mAdapter;
        this.tvQuestion=tvQuestion;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_company_detail_classify, null);
        TextView tvHome = (TextView) view.findViewById(R.id.tvHome);
        TextView tvCareer = (TextView) view.findViewById(R.id.tvCareer);
        TextView tvTopic = (TextView) view.findViewById(R.id.tvTopic);
        ImageView ivHome = (ImageView) view.findViewById(R.id.ivHome);
        ImageView ivCareer = (ImageView) view.findViewById(R.id.ivCareer);
        ImageView ivTopic = (ImageView) view.findViewById(R.id.ivTopic);
        View rlHome = view.findViewById(R.id.rlHome);
        View rlCareer = view.findViewById(R.id.rlCareer);
        View rlTopic = view.findViewById(R.id.rlTopic);

        // This argument order sets the indices 0 to 8 that onUpdateView reads back.
        ViewHolder holder = new ViewHolder(tvHome,tvCareer,tvTopic,ivHome,ivCareer,ivTopic,rlHome,rlCareer,rlTopic);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        final TextView tvHome = (TextView) views[0];
        final TextView tvCareer = (TextView) views[1];
        final TextView tvTopic = (TextView) views[2];
        final ImageView ivHome = (ImageView) views[3];
        final ImageView ivCareer = (ImageView) views[4];
        final ImageView ivTopic = (ImageView) views[5];
        final View rlHome = views[6];
        final View rlCareer = views[7];
        final View rlTopic = views[8];

        // The data must be a CompanyDetail. Its parts are copied into final locals so the click
        // handlers can capture them.
        final CompanyDetail companyDetail = (CompanyDetail) data;
        final CompanyInfo companyInfo = companyDetail.companyInfo;
        final ArrayList<ForumItem> hotTopic = companyDetail.allHotTopic;
        final ArrayList<RecruitJobItem> hotJob = companyDetail.allHotJob;

        // Listeners are attached on every bind, so they always use the current CompanyDetail and
        // the holder that is bound to this view now.
        {
            rlHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvQuestion.setVisibility(View.GONE);
                    // The selected indicator becomes VISIBLE and the others INVISIBLE, so each
                    // keeps its layout space. The selected label gets #212121 and the others
                    // #808080.
                    ivHome.setVisibility(View.VISIBLE);
                    ivCareer.setVisibility(View.INVISIBLE);
                    ivTopic.setVisibility(View.INVISIBLE);
                    tvHome.setTextColor(Color.parseColor("#212121"));
                    tvCareer.setTextColor(Color.parseColor("#808080"));
                    tvTopic.setTextColor(Color.parseColor("#808080"));
                    // The home tab passes null as its data. The other tabs pass their lists.
                    mSelectedListner.onSelect("home",null);
                    // Everything after this holder is removed. For example, with the holder at
                    // position 2 and 10 items, the call becomes removeDataHolders(3, 9).
                    int pos = mAdapter.queryDataHolder(CompanyDetailClassifyDataHolder.this);
                    int resultCount = mAdapter.getCount();
                    mAdapter.removeDataHolders(pos + 1, resultCount - 1);
                    List<DataHolder> holders = new ArrayList();
                    // With no companyInfo, an empty list is added, so nothing appears below the
                    // tab strip.
                    if (companyInfo != null) {
                        // The number 15 is the item type given to the company info row.
                        DataHolder dataHolder = new CompanyInfoDataHolder(companyInfo, 15);
                    holders.add(dataHolder);
            }
                    mAdapter.addDataHolders(holders);
                }
            });
        }

        {
            rlCareer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvQuestion.setVisibility(View.GONE);
                    ivHome.setVisibility(View.INVISIBLE);
                    ivCareer.setVisibility(View.VISIBLE);
                    ivTopic.setVisibility(View.INVISIBLE);
                    tvHome.setTextColor(Color.parseColor("#808080"));
                    tvCareer.setTextColor(Color.parseColor("#212121"));
                    tvTopic.setTextColor(Color.parseColor("#808080"));
                    mSelectedListner.onSelect("hotjob",hotJob);

                    int pos = mAdapter.queryDataHolder(CompanyDetailClassifyDataHolder.this);
                    int resultCount = mAdapter.getCount();
                    mAdapter.removeDataHolders(pos + 1, resultCount - 1);
                    List<DataHolder> holders = new ArrayList();
                    // Each RecruitJobItem becomes one job row of item type 14. A null or empty
                    // list becomes a single empty-state row of item type 16 instead.
                    if (hotJob != null && !hotJob.isEmpty()) {
                        for (RecruitJobItem recruitJobItem : hotJob) {
                            DataHolder dataHolder = new CompanyHotJobDataHolder(recruitJobItem, 14);
                            holders.add(dataHolder);
                        }
                    } else {
                        DataHolder dataHolder = new CompanyEmptyDataHolder("暂无热招职位", 16);
                        holders.add(dataHolder);
                    }
                    mAdapter.addDataHolders(holders);
                }
            });
        }

        {
            rlTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvQuestion.setVisibility(View.VISIBLE);
                    ivHome.setVisibility(View.INVISIBLE);
                    ivCareer.setVisibility(View.INVISIBLE);
                    ivTopic.setVisibility(View.VISIBLE);
                    tvHome.setTextColor(Color.parseColor("#808080"));
                    tvCareer.setTextColor(Color.parseColor("#808080"));
                    tvTopic.setTextColor(Color.parseColor("#212121"));
                    mSelectedListner.onSelect("hottopic",hotTopic);

                    int pos = mAdapter.queryDataHolder(CompanyDetailClassifyDataHolder.this);
                    // This handler takes its end bound from getRealCount. The home and jobs tabs
                    // use getCount.
                    int resultCount = mAdapter.getRealCount();
                    mAdapter.removeDataHolders(pos + 1, resultCount - 1);
                    List<DataHolder> holders = new ArrayList();
                    // For each topic, rows are added in this order: divider (12), info (13),
                    // optional sound (10), optional picture row, bottom (11). For example, a topic
                    // with a sound and two images adds five holders.
                    if (hotTopic != null && !hotTopic.isEmpty()) {
                        for (ForumItem forumItem : hotTopic) {
                            DataHolder dataHolderDivider = new CommunityDividerDataHolder(false,12);
                            holders.add(dataHolderDivider);

                            DataHolder infoItemHolder = new TopicInfoDataHolder(forumItem, 13);
                            holders.add(infoItemHolder);

                            Sound sound = forumItem.getSound();
                            // A sound row is added only when the Sound exists and has a non-empty
                            // URL.
                            if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
                                DataHolder soundHolder = new TopicSoundDataHolder(forumItem, 10);
                                holders.add(soundHolder);
                            }
                            // getPicHolder returns null when the topic has no images, so this
                            // check skips the picture row.
                            List<DataHolder> picHolders = getPicHolder(forumItem);
                            if(picHolders != null && !picHolders.isEmpty()){
                                holders.addAll(picHolders);
                            }

                            DataHolder bottomDataHolder = new TopicBottomDataHolder(forumItem, 11);
                            holders.add(bottomDataHolder);
                        }
                    } else {
                        // With no topics, a single empty-state row of item type 16 replaces the
                        // list.
                        DataHolder dataHolder = new CompanyEmptyDataHolder("暂无相关话题",16);
                        holders.add(dataHolder);
                    }
                    mAdapter.addDataHolders(holders);
                }
            });
        }

    }

    /**
     * Returns a one-element list holding the picture holder that matches the image count, from 1
     * to 8. Nine or more images go to the nine-picture holder. The result is null when the image
     * list is null or empty. The one-picture and three-picture holders also receive the ForumItem.
     */
    private List<DataHolder> getPicHolder(ForumItem forumItem) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        ArrayList<Img> imgs = forumItem.getImg();
        if (imgs != null && !imgs.isEmpty()) {
            int size = imgs.size();
            if (size == 1) {
                DataHolder holder = new TopicOnePictureDataHolder(imgs, forumItem, 1);
                holders.add(holder);
            } else if (size == 2) {
                DataHolder holder = new TopicTwoPictureDataHolder(imgs, 2);
                holders.add(holder);
            } else if (size == 3) {
                DataHolder holder = new TopicThreePictureDataHolder(imgs, forumItem, 3);
                holders.add(holder);
            } else if (size == 4) {
                DataHolder holder = new TopicFourPictureDataHolder(imgs, 4);
                holders.add(holder);
            } else if (size == 5) {
                DataHolder holder = new TopicFivePictureDataHolder(imgs, 5);
                holders.add(holder);
            } else if (size == 6) {
                DataHolder holder = new TopicSixPictureDataHolder(imgs, 6);
                holders.add(holder);
            } else if (size==7) {
                DataHolder holder = new TopicSevenPictureDataHolder(imgs, 7);
                holders.add(holder);
            } else if (size==8) {
                DataHolder holder = new TopicEightPictureDataHolder(imgs, 8);
                holders.add(holder);
            } else {
                List<Img> tmpImgs = imgs;
                // Only the first nine images are passed on. For example, 12 images give subList(0,
                // 9), which is a view over the original list, not a copy.
                if (size > 9) {
                    tmpImgs = imgs.subList(0, 9);
                }
                DataHolder holder = new TopicNinePictureDataHolder(tmpImgs, 9);
                holders.add(holder);
            }
        }else{
            holders = null;
        }
        return holders;
    }

    public void setOnClassifySelectListner(OnClassifySelectListener listner) {
        mSelectedListner = listner;
    }

    /**
     * classifyType is "home", "hotjob" or "hottopic". data is null, the job list or the topic
     * list, to match.
     */
    public interface OnClassifySelectListener {
        void onSelect(String classifyType,Object data);
    }
}
