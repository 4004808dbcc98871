/*
 * Builds a paged list of one user's forum topics and turns each ForumItem into a run of list rows:
 * an optional divider, an info row, an optional sound row, one picture row chosen by image count,
 * and a bottom row. The first page comes from doBackgroundLoad and is rendered in
 * onCreateViewCompletely. Later pages go through the adapter's LoadCallback and onHandleHolder,
 * and both paths build their rows with getData. A page with fewer than 10 topics marks the list as
 * finished and hides the footer. EventBus handlers, registered while the view exists, update
 * support and reply counts on the matching bottom row in place.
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
import com.quavolia.model.entity.ForumDetailItem;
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
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyTopicFragment extends BaseLoadFragment {


    /**
     * Shared by view creation, the paging callbacks and the EventBus handlers; it stays null until
     * onCreateViewCompletely runs, which getFindHolder checks for.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable mResult, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so the changeForum handlers only receive events
        // while mAdapter and the list exist.
        EventBus.getDefault().register(this);
        View mContainer = inflater.inflate(R.layout.fragment_invitation, container, false);
        final LMListView lvTopic = (LMListView) mContainer.findViewById(R.id.lv);
        // The "type" and "uid" values are read once and captured as finals, so every page request
        // made by the load callback uses the same user and topic type.
        final Action action = (Action) getSerializable();
        final String forumType = (String) action.get("type");
        final String uid = (String) action.get("uid");
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int requestType) throws Exception {
                // The list returned here reaches onHandleHolder as mData for the requested page.
                return NetManager.getPersonalPageForumList(uid, page, forumType);
            }
        }, 13) {
            @Override
            protected void onSuccess(int requestTyp, int resultCount) {
                // Fewer than 10 topics is treated as the last page: 7 topics disable further
                // loading and remove the footer, while 10 keep the footer so the next page can
                // load.
                if (resultCount < 10) {

                    mAdapter.setNoMore(true);
                    lvTopic.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lvTopic.showFootView();
                }
            }

            @Override
            protected void onFailure(int requestType) {
                // Only a failure with requestType 1 gets a retry footer that re-invokes this
                // adapter; any other failure leaves the list unchanged.
                if (requestType == 1) {
                    lvTopic.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int requestType, int page, Object mData) {
                // A null or empty page returns null instead of an array. Otherwise the array holds
                // the number of topics (not rows) and the rows, so onSuccess compares topics
                // against 10.
                ArrayList<ForumItem> result = (ArrayList<ForumItem>) mData;
                if (result == null || result.isEmpty()) {
                    return null;
                }
                List<DataHolder> list = getData(result,page);
                int resultCount = result.size();
                return new Object[]{resultCount, list};

            }
        };
        // Pulling is disabled at bind time and only switched on by the delayed runnable below.
        mAdapter.bindLazyLoading(lvTopic, 10, PullToRefreshBase.Mode.DISABLED);
        // The first page was already fetched by doBackgroundLoad and arrives as mResult, so the
        // adapter is set to page 1 and seeded directly instead of requesting that page again.
        mAdapter.setPage(1);
        ArrayList<ForumItem> result = (ArrayList<ForumItem>) mResult;
        List<DataHolder> list = getData(result,1);
        mAdapter.addDataHolders(list);
        lvTopic.setAdapter(mAdapter);
        // Applies the same last-page rule as onSuccess to the preloaded first page.
        int resultCount = !result.isEmpty() ? result.size() : 0;
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lvTopic.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lvTopic.showFootView();
        }
        // Pull-from-start becomes active one second after the view is built.
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                lvTopic.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        },1000);
        return mContainer;
    }


    /**
     * Each topic yields the rows info, then sound (only with a non-empty URL), then pictures, then
     * bottom, preceded by a divider except before the very first topic of page 1. For example,
     * page 1 with two topics, the first with 3 images and no sound, gives info, three-picture,
     * bottom, divider, info, …, bottom. Every topic on page 2 onward, including its first, starts
     * with a divider, which separates it from the previous page's last topic.
     */
    private List<DataHolder> getData(ArrayList<ForumItem> result, int page){
        List<DataHolder> list = new ArrayList<>();
        boolean hasPrevious = false;
        for (Iterator<ForumItem> iterator = result.iterator(); iterator.hasNext(); ) {
            ForumItem forumItem = iterator.next();
            // hasPrevious is false only for the first topic, so on page 1 the list never starts
            // with a divider.
            if (page != 1 || hasPrevious) {
                list.add(new CommunityDividerDataHolder(false, 12));
            }
            hasPrevious = true;
            list.add(new TopicInfoDataHolder(forumItem, 0));
            Sound sound = forumItem.getSound();
            if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
                list.add(new TopicSoundDataHolder(forumItem, 10));
            }
            List<DataHolder> picList = getPicHolder(forumItem);
            if (picList != null && !picList.isEmpty()) {
                list.addAll(picList);
            }
            list.add(new TopicBottomDataHolder(forumItem, 11));
        }
        return list;
    }
    @Override
    protected Serializable doBackgroundLoad(Serializable initialResult) throws Exception {
        Action action = (Action) getSerializable();
        String type = (String) action.get("type");
        // Fetches page 1 for the same "uid" and "type" that the paging callback later uses for
        // further pages.
        ArrayList<ForumItem> result = NetManager.getPersonalPageForumList((String) action.get("uid"), 1, type);
        // An empty list is returned as null, the same as a missing one.
        result = result == null || result.isEmpty() ? null : result;
        return result;
    }

    @Override
    protected void onResultIsNull(LinearLayout mContainer) {
        // Shown when there are no topics; tapping anywhere on the empty page calls refresh() to
        // load again.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        mContainer.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_refresh);
        ImageView iv_no_content = (ImageView) emptyView.findViewById(R.id.iv_no_content);
        iv_no_content.setImageResource(R.drawable.ic_comments);
        no_content_refresh.setText("还没有发表评论");
        no_content_refresh.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });    }

    /**
     * Picks one picture holder by image count: 1 to 8 images map to the holder of that size, and 9
     * or more go to the nine-picture holder limited to the first nine, so 12 images show images 0
     * to 8. It returns null when there are no images, which getData checks before adding.
     */
    private List<DataHolder> getPicHolder(ForumItem forumItem){
        List<DataHolder> holders = new ArrayList<>();
        ArrayList<Img> imgList = forumItem.getImg();
        if (imgList == null || imgList.isEmpty()) {
            return null;
        }
        int size = imgList.size();
        if (size == 1) {
            holders.add(new TopicOnePictureDataHolder(imgList, forumItem, 1));
        } else if (size == 2) {
            holders.add(new TopicTwoPictureDataHolder(imgList, 2));
        } else if (size == 3) {
            holders.add(new TopicThreePictureDataHolder(imgList, forumItem, 3));
        } else if (size == 4) {
            holders.add(new TopicFourPictureDataHolder(imgList, 4));
        } else if (size == 5) {
            holders.add(new TopicFivePictureDataHolder(imgList, 5));
        } else if (size == 6) {
            holders.add(new TopicSixPictureDataHolder(imgList, 6));
        } else if (size == 7) {
            holders.add(new TopicSevenPictureDataHolder(imgList, 7));
        } else if (size == 8) {
            holders.add(new TopicEightPictureDataHolder(imgList, 8));
        } else {
            List<Img> shownImgs = imgList;
            if (size > 9) {
                // subList is a view backed by imgList rather than a copy.
                shownImgs = imgList.subList(0, 9);
            }
            holders.add(new TopicNinePictureDataHolder(shownImgs, 9));
        }
        return holders;
    }

    @Subscriber(tag = "changeForumSupport")
    public void changeForumSupport(ForumDetailItem item) {
        // Only the topic's bottom row is looked up, and its ForumItem is changed in place.
        // notifyDataSetChanged then redraws the rows that share that item.
        DataHolder dataHolder = getFindHolder(item);
        if (dataHolder == null) {
            return;
        }
        TopicBottomDataHolder holder = (TopicBottomDataHolder) dataHolder;
        ForumItem forumItem = (ForumItem) holder.getData();
        forumItem.setIsSupportd(Integer.parseInt(item.getIsSupportd()));
        forumItem.setSupportCount(Integer.parseInt(item.getSupportCount()));
        mAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "changeForumReply")
    public void changeForumReply(ForumDetailItem item) {
        DataHolder dataHolder = getFindHolder(item);
        if (dataHolder == null) {
            return;
        }
        TopicBottomDataHolder holder = (TopicBottomDataHolder) dataHolder;
        ForumItem forumItem = (ForumItem) holder.getData();
        // The shown reply count is the sum of the teacher and student reply totals from the detail
        // item.
        forumItem.setReply_count(item.getTeacherReplyTotalCount() + item.getStudentReplyTotalCount());
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Scans the adapter's rows in order and considers only TopicBottomDataHolder rows, since each
     * topic has exactly one. The first row whose post id matches wins. It returns null when the
     * item or adapter is null or when no topic matches.
     */
    private DataHolder getFindHolder(ForumDetailItem item){
        if (item == null || mAdapter == null) {
            return null;
        }
        int count = mAdapter.getRealCount();
        DataHolder target = null;
        for (int i = 0; i < count; i++) {
            DataHolder dataHolder = mAdapter.queryDataHolder(i);
            if (dataHolder instanceof TopicBottomDataHolder) {
                TopicBottomDataHolder holder = (TopicBottomDataHolder) dataHolder;
                ForumItem forumItem = (ForumItem) holder.getData();
                if (forumItem.getPost_id().equals(item.getPost_id())) {
                    target = dataHolder;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
