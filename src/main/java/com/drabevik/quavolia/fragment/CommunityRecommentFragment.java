/*
 * Shows a paged community feed. doBackgroundLoad fetches page 1, and onCreateViewCompletely turns
 * that result into list rows. Later pages go through a GenericAutoRefreshAdapter whose callback
 * calls NetManager.getCommunityList. getData flattens one Community page into an ordered run of
 * DataHolder rows, with getPicHolder picking the image row by picture count. The fragment stays
 * registered on EventBus from view creation until onDestroyView, and its subscribers edit rows
 * already in the adapter: they drop a user from the recommend block, update support and reply
 * counts by post id, toast post results and scroll to the top.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.ForumRecommendItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.Sound;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.community.AttentionCommentDataHolder;
import com.drabevik.quavolia.holder.community.AttentionCommentMoreDataHolder;
import com.drabevik.quavolia.holder.community.CommunityAdDataHolder;
import com.drabevik.quavolia.holder.community.CommunityDividerDataHolder;
import com.drabevik.quavolia.holder.community.CommunityRecommendDataHolder;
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
import com.drabevik.quavolia.holder.community.TopicSubjectDataHolder;
import com.drabevik.quavolia.holder.community.TopicThreePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicTwoPictureDataHolder;
import com.drabevik.quavolia.holder.org.OrgBannerHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Community;
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CommunityRecommentFragment extends BaseLoadFragment {

    /**
     * Event tag that attentionSuccess subscribes to; the subscriber expects a user id string as
     * its payload.
     */
    public static final String ATTENTION_SUCCESS = "attentionSuccess";
    private LMListView lv;
    private GenericAutoRefreshAdapter mAdapter;
    /**
     * Kept in a field, while major is a final local, because the load callback built below reads
     * it on every page request.
     */
    private String field_type;


    @Override
    protected View onCreateViewCompletely(Serializable ser,
                                          LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {

        // Registered here and unregistered in onDestroyView, so the subscribers below, which use
        // lv and mAdapter, are only delivered between those two points.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.org_studyabroad, null);
        lv = (LMListView) view.findViewById(R.id.lv);

        // The Action comes from getSerializable(), not from ser: ser is cast to the loaded
        // Community further down, while the Action supplies the major and field_type used for
        // every later page.
        final Action action = (Action) getSerializable();
        final String major = (String) action.get("major");
        field_type = (String) action.get("field_type");

        mAdapter = new GenericAutoRefreshAdapter(getActivity(),
                new GenericAutoRefreshAdapter.LoadCallback() {
                    @Override
                    public Object onLoad(int page, int tagType) throws Exception {

                        // Pages after the first repeat the query from doBackgroundLoad, with the
                        // requested page as a string, false in place of true, and the adapter's
                        // tagType in place of -1.
                        return NetManager.getCommunityList(field_type, major, String.valueOf(page), false, tagType);
                    }
                },19) {
            @Override
            protected void onSuccess(int tagType, int rawCount) {
                // The end-of-list test uses 15 on the forum item scale: a page with 9 items sets
                // noMore and removes the footer, while a page with 15 or more keeps the footer
                // shown.
                if (rawCount < 15) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int tagType) {
                // Only failures with tagType 1 get a retry footer; for any other tagType the
                // footer is left as it is.
                if (tagType == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int tagType, int page, Object obj) {
                // Rows are rebuilt with getData for the requested page, but the first element of
                // the result counts forum items only, so banner, divider, comment and picture rows
                // never affect the end-of-list test.
                Community community = (Community)obj;
                List<DataHolder> holders = getData(community,page);
                int count = 0;
                if(null != community.forumItems && !community.forumItems.isEmpty()) {
                    count = community.forumItems.size();
                }

                return new Object[]{count, holders};
            }
        };
        // Pull-to-refresh starts disabled here and is only switched on by the delayed task below.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 matches the preloaded Community, which doBackgroundLoad requested with page "1".
        mAdapter.setPage(1);
        Community community = (Community) ser;
        List<DataHolder> holders = getData(community,1);

        mAdapter.addDataHolders(holders);

        lv.setAdapter(mAdapter);
        int count = 0;
        if(null != community.forumItems && !community.forumItems.isEmpty()) {
            count = community.forumItems.size();
        }
        // Same rule as onSuccess, applied to the preloaded page: for example, 12 forum items set
        // noMore and remove the footer, and 20 items show it.
        if (count < 15) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // 延迟两秒给listview设置下拉刷新模式
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            }
        }, 2000);

        return view;
    }

    /**
     * Builds one page's rows in display order: the banner, then the recommend block, then for each
     * forum item a divider followed by either one ad row or the topic rows. The topic rows are
     * info, sound, pictures, the bottom bar, up to three latest comments, a more row and, after
     * the first topic of page 1, the hot topic block. page only matters for the divider skip and
     * the hot topic block, which both apply to page 1 alone.
     */
    private List<DataHolder> getData(Community community,int page){
        List<DataHolder> holders = new ArrayList<>();

        //banner
        MainBanner banner = community.mainBanner;
        // A banner row needs a banner with non-empty data; the same three-part test reappears in
        // the divider check below.
        if(null != banner && null != banner.getData() && !banner.getData().isEmpty()){
            holders.add(new OrgBannerHolder(banner,13));
        }

        //广场
        ArrayList<ForumRecommendItem> forumRecommendItems = community.forumRecommendItems;
        if (forumRecommendItems != null && !forumRecommendItems.isEmpty()) {
            CommunityRecommendDataHolder communityRecommendDataHolder = new CommunityRecommendDataHolder(forumRecommendItems,15);
            holders.add(communityRecommendDataHolder);
        }


        ArrayList<ForumItem> forumItems = community.forumItems;
        if (forumItems != null && !forumItems.isEmpty()) {
            int size = forumItems.size();
            for (int i = 0; i < size; i++) {
                // The divider is skipped only before the first item of page 1 when there is no
                // banner and no recommend block, so the list does not open with a divider. This
                // test checks whether a banner row was added.
                if(!(page == 1 && i == 0 && (banner == null || banner.getData() == null || banner.getData().isEmpty()) && (forumRecommendItems == null || forumRecommendItems.isEmpty()) )){
                    CommunityDividerDataHolder communityDividerDataHolder = new CommunityDividerDataHolder(false,14);
                    holders.add(communityDividerDataHolder);
                }

                //广版块
                ForumItem forumItem = forumItems.get(i);
                String type = forumItem.getType();
                // An advertisement item gets a single row and none of the topic rows, which
                // includes the hot topic block that would otherwise follow item 0.
                if ("advertisment".equals(type)) {
                    CommunityAdDataHolder communityAdDataHolder = new CommunityAdDataHolder(forumItem, 11);
                    holders.add(communityAdDataHolder);
                } else {
                    //顶部应该在评论前面
                    TopicInfoDataHolder topicInfoDataHolder = new TopicInfoDataHolder(forumItem, 0);
                    holders.add(topicInfoDataHolder);

                    // 语音
                    Sound sound = forumItem.getSound();
                    // A sound row needs a non-empty url, so a Sound object whose url is empty adds
                    // nothing.
                    if (null != sound && !TextUtils.isEmpty(sound.getUrl())) {
                        TopicSoundDataHolder topicSoundDataHolder = new TopicSoundDataHolder(forumItem, 16);
                        holders.add(topicSoundDataHolder);
                    }
                    // getPicHolder returns null rather than an empty list when the item has no
                    // images, hence the null check.
                    List<DataHolder> dataHolders = getPicHolder(forumItem);
                    if (dataHolders != null && !dataHolders.isEmpty()) {
                        holders.addAll(dataHolders);
                    }

                    // This bottom row holds the forumItem, and it is what getFindHolder matches by
                    // post id when support or reply events arrive.
                    TopicBottomDataHolder topicBottomDataHolder = new TopicBottomDataHolder(forumItem, 10);
                    holders.add(topicBottomDataHolder);


                    //评论放在下面
                    ArrayList<Topic> hotTopics = community.hotTopics;//话题
                    ForumItem.Comment comment = forumItem.newly_comment;
                    if (comment != null && comment.data != null && !comment.data.isEmpty()) {
                        List<ForumItem.CommentItem> data = null;
                        // At most three comments get rows; subList gives a view over the first
                        // three entries of comment.data, not a copy.
                        if(comment.data.size() > 3){
                            data = comment.data.subList(0, 3);
                        }else{
                            data = comment.data;
                        }

                        int commentSize = data.size();
                        for (int j = 0; j < commentSize; j++) {
                            AttentionCommentDataHolder attentionCommentDataHolder = new AttentionCommentDataHolder(data.get(j),17);
                            // The first comment row sets isShowLine, and the last one sets
                            // isShowTVPaddingBottom only when no more row follows. With
                            // reply_count 5 and 4 comments, three rows are added without the
                            // padding flag and the more row follows. With reply_count 2 and 2
                            // comments, the second row gets the flag.
                            if(j == 0){
                                attentionCommentDataHolder.isShowLine = true;
                            }
                            if(j == commentSize - 1 && forumItem.reply_count <= 3){
                                attentionCommentDataHolder.isShowTVPaddingBottom = true;
                            }
                            holders.add(attentionCommentDataHolder);
                        }


                        // reply_count, not the number of delivered comments, decides the more row,
                        // and the row is only added when at least one comment was delivered.
                        if(forumItem.reply_count > 3){
                            AttentionCommentMoreDataHolder attentionCommentMoreDataHolder = new AttentionCommentMoreDataHolder(forumItem, 18);
                            holders.add(attentionCommentMoreDataHolder);
                        }
                    }

                    // 话题
                    if (page == 1 && i == 0 && hotTopics != null && !hotTopics.isEmpty()) {
                        CommunityDividerDataHolder communityDividerDataHolder = new CommunityDividerDataHolder(false,14);
                        holders.add(communityDividerDataHolder);

                        List<Topic> topics = null;
                        if(hotTopics.size() > 3){
                            topics = hotTopics.subList(0,3);
                        }else{
                            topics = hotTopics;
                        }
                        TopicSubjectDataHolder topicSubjectDataHolder = new TopicSubjectDataHolder(topics, 12);
                        holders.add(topicSubjectDataHolder);
                    }
                }
            }
        }
        return holders;
    }

    /**
     * Runs the initial load. Errors from the major list request are swallowed so they cannot stop
     * the community request, and that request's return value is not used here. The page-1
     * Community is what this method returns.
     */
    @Override
    protected Serializable doBackgroundLoad(Serializable ser) throws Exception {
        final Action action = (Action) ser;
        String major = (String) action.get("major");
        String field_type = (String) action.get("field_type");
        try {
            NetManager.getMajorList();
        } catch (Exception e) {
        }

        // The true flag and tagType -1 appear only in this first request; the paging callback
        // passes false and the adapter's tagType.
        return NetManager.getCommunityList(field_type,major, "1", true,-1);
    }

    /**
     * Fills the container with an empty page that shows only the icon and the no-content message,
     * and tapping anywhere on that page calls refresh() to load again.
     */
    @Override
    protected void onResultIsNull(LinearLayout ll_container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        ll_container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) view.findViewById(R.id.no_content_refresh);
        TextView no_content_description = (TextView) view.findViewById(R.id.no_content_description);
        ImageView iv_no_content = (ImageView)view.findViewById(R.id.iv_no_content);
        no_content_description.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.drawable.ic_teachers);
        no_content_refresh.setText("暂无相关内容");
        no_content_refresh.setVisibility(View.VISIBLE);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新加载
                CommunityRecommentFragment.this.refresh();

            }
        });
    }



    // 关注
    @Subscriber(tag = ATTENTION_SUCCESS)
    public void attentionSuccess(String userId) {

        // Scans rows up to the first CommunityRecommendDataHolder and asks it to drop userId. When
        // removeUser returns true, the whole block is removed from the adapter. The scan stops at
        // that first block whether or not anything was removed.
        if (userId != null && mAdapter != null) {
            int size = mAdapter.getRealCount();
            for (int i = 0; i < size; i++) {
                DataHolder holder = mAdapter.queryDataHolder(i);
                if (holder instanceof CommunityRecommendDataHolder) {
                    CommunityRecommendDataHolder recommendDataHolder = (CommunityRecommendDataHolder) holder;
                    // 删除
                    boolean remove = recommendDataHolder.removeUser(userId);
                    if (remove) {
                        mAdapter.removeDataHolder(holder);
                    }
                    return;
                }
            }
        }
    }


    @Subscriber(tag = "addForumSuccess")
    public void addForumSuccess(String subTagId) {
        // A null subTagId means the post failed and was kept as a draft. The selected_type
        // preference is reset to -1 only on success.
        if (null == subTagId) {
            UiUtils.ToastShort(getActivity(), "发送失败，信息已保存到草稿箱");
        } else {
            UiUtils.ToastShort(getActivity(), "发送成功");
            PrefUtil.setLong("selected_type", -1);
        }
    }


    @Subscriber(tag = "changeForumSupport")
    public void changeForumSupport(ForumItem item) {
        // Copies the support flag and count from the event's item onto the listed item with the
        // same post id, then redraws the list; events for posts that are not listed are ignored.
        DataHolder holder = getFindHolder(item);
        if (holder == null) {
            return;
        }
        TopicBottomDataHolder h = (TopicBottomDataHolder) holder;
        ForumItem listedItem = (ForumItem) h.getData();
        listedItem.setIsSupportd(item.getIsSupportd());
        listedItem.setSupportCount(item.getSupportCount());
        mAdapter.notifyDataSetChanged();
    }


    @Subscriber(tag = "changeForumReply")
    public void changeForumReply(ForumItem item) {
        DataHolder holder = getFindHolder(item);
        if (holder == null) {
            return;
        }
        TopicBottomDataHolder h = (TopicBottomDataHolder) holder;
        ForumItem listedItem = (ForumItem) h.getData();
        // The reply count is recomputed as the student total plus the teacher total; for example,
        // 4 student and 2 teacher replies store 6.
        listedItem.setReply_count(item.studentReplyTotalCount + item.teacherReplyTotalCount);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Returns the first TopicBottomDataHolder among the adapter's real rows whose item has the
     * same post id. It returns null for a null item, before the adapter exists, or when nothing
     * matches. Each listed item's post id must be non-null because equals is called on it.
     */
    private DataHolder getFindHolder(ForumItem item) {

        if (item != null && mAdapter != null) {
            int size = mAdapter.getRealCount();
            for (int i = 0; i < size; i++) {
                DataHolder holder = mAdapter.queryDataHolder(i);
                if (holder instanceof TopicBottomDataHolder) {
                    ForumItem listedItem = (ForumItem) holder.getData();
                    if (listedItem.getPost_id().equals(item.getPost_id())) {
                        return holder;
                    }

                }
            }
        }
        return null;
    }


    /**
     * Chooses one picture row by image count: counts 1 through 8 each map to their own holder, and
     * only the one-picture and three-picture holders also receive the forumItem. A count of 9 or
     * more goes to the nine-picture holder with at most the first 9 images, so 12 images show 9.
     */
    private List<DataHolder> getPicHolder(ForumItem forumItem) {
        List<DataHolder> holders = new ArrayList<>();
        // 九宫格
        ArrayList<Img> list = forumItem.getImg();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            if (size == 1) {// 只有一张图
                TopicOnePictureDataHolder onePictureDataHolder = new TopicOnePictureDataHolder(list, forumItem, 1);
                holders.add(onePictureDataHolder);
            } else if (size == 2) {// 两张图
                TopicTwoPictureDataHolder twoPictureDataHolder = new TopicTwoPictureDataHolder(list, 2);
                holders.add(twoPictureDataHolder);
            } else if (size == 3) {// 三张图
                TopicThreePictureDataHolder threePictureDataHolder = new TopicThreePictureDataHolder(list, forumItem, 3);
                holders.add(threePictureDataHolder);
            } else if (size == 4) {// 四张图
                TopicFourPictureDataHolder fourPictureDataHolder = new TopicFourPictureDataHolder(list, 4);
                holders.add(fourPictureDataHolder);

            } else if (size == 5) {// 五张图
                TopicFivePictureDataHolder fivePictureDataHolder = new TopicFivePictureDataHolder(list, 5);
                holders.add(fivePictureDataHolder);
            } else if (size == 6) {// 六张图
                TopicSixPictureDataHolder sixPictureDataHolder = new TopicSixPictureDataHolder(list, 6);
                holders.add(sixPictureDataHolder);
            } else if (size == 7) {// 7张图
                TopicSevenPictureDataHolder sevenPictureDataholder = new TopicSevenPictureDataHolder(list, 7);
                holders.add(sevenPictureDataholder);
            } else if (size == 8) {// 8张图
                TopicEightPictureDataHolder eightPictureDataHolder = new TopicEightPictureDataHolder(list, 8);
                holders.add(eightPictureDataHolder);
            } else {// 9张及以上, 最多取9张
                List<Img> shownImgs = list;
                if (size > 9) {
                    shownImgs = list.subList(0, 9);
                }
                TopicNinePictureDataHolder ninePictureDataHolder = new TopicNinePictureDataHolder(shownImgs, 9);
                holders.add(ninePictureDataHolder);
            }
        } else {
            holders = null;
        }
        return holders;
    }

    /**
     * Scrolls the inner list to its first row; the boolean payload is ignored.
     */
    @Subscriber(tag = "goTop")
    public void goTop(boolean b) {
        lv.getRefreshableView().setSelection(0);
    }

    /**
     * Pairs with the register call in onCreateViewCompletely, so a view that is created again
     * registers again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
