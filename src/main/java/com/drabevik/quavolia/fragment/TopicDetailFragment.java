/*
 * Shows one forum topic: a header row for the topic, then its posts, with each post expanded into
 * several rows for a divider, author info, optional sound, pictures and a bottom bar. The first
 * page comes from doBackgroundLoad and is laid out in onCreateViewCompletely; later pages are
 * fetched by the GenericAutoRefreshAdapter's LoadCallback and pass through onHandleHolder into the
 * same getData. Each getData call rewrites the topic field, which the share button reads, and a
 * post button opens PostTopicActivity for this topic. The fragment registers with the default
 * EventBus when its view is built and unregisters in onDestroyView; in between, support and reply
 * events find the matching post's bottom holder and update its ForumItem in place.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.entity.ForumDetailItem;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.Sound;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.holder.EmptyDataHolder;
import com.drabevik.quavolia.holder.TopicInfoHolder;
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
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.manager.entity.TopicInfoAbroad;
import com.drabevik.quavolia.utils.ShareApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TopicDetailFragment extends BaseLoadFragment {
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration is paired with the unregister in onDestroyView; the two @Subscriber
        // methods receive events only while the view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_topic, null);
        // The share icon is looked up in the host activity's layout, not in the inflated view, so
        // the activity must provide R.id.ivShare.
        final ImageView ivShare = (ImageView) getActivity().findViewById(R.id.ivShare);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        ImageButton dct_posting = (ImageButton) view.findViewById(R.id.dct_posting);
        Action action = (Action) getSerializable();
        final String topic_id = (String) action.get("topic_id");
        final String topic_title = (String) action.get("topic_title");

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topic stays null until getData has seen a topic in a response, and a tap does
                // nothing until then.
                if (topic != null) {
                    ShareApi.showOneKeyShare(getActivity(), topic.share_web_url
                            , topic.img_url, "我正在参与嘿设汇话题讨论，点击查看话题详情. ");
                }
            }
        });

        dct_posting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting goes ahead only when AccountApi.isLogin(true) returns true.
                if (AccountApi.isLogin(true)) {
                    Action action = new Action();
                    action.type = "PostTopic";
                    // The new Action carries this class's simple name under _FROM, plus the topic
                    // id and title taken from the Action this fragment was opened with.
                    action.put("_FROM", TopicDetailFragment.class.getSimpleName());
                    action.put("topic_title", topic_title);
                    action.put("topic_id", topic_id);
                    Intent intent = new Intent(getActivity(), PostTopicActivity.class);
                    intent.putExtra("android.intent.extra.TITLE_NAME", "发帖");
                    intent.putExtra("android.intent.extra.ACTION", action);
                    intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                // Later pages pass false as the third argument, while doBackgroundLoad passes true
                // for page 1.
                return NetManager.getTopicInfo(topic_id, page, false);
            }
        }, 15) {

            @Override
            protected void onSuccess(int type, int resultCount) {
                // Both branches cut at 15 posts: 14 posts set no-more and remove the footer, and
                // 15 or more show the footer.
                if (type == 0) {
                    if (resultCount < 4) {
                        mAdapter.setNoMore(true);
                        lv.removeLMFootView();
                    } else if (resultCount >= 4 && resultCount < 15) {
                        mAdapter.setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        //正常数量
                        mAdapter.setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    if (resultCount < 15) {
                        //没有更多数据
                        mAdapter.setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        //正常数量
                        mAdapter.setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int type) {
                // Only type 1 failures offer the retry footer; other types leave the list
                // untouched.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                // A null response adds nothing to the list.
                if (data == null) {
                    return null;
                }
                TopicInfoAbroad topicInfoAbroad = (TopicInfoAbroad) data;

                List<DataHolder> holders = getData(topicInfoAbroad, page);
                // total counts posts, not holders: a response with a topic and two posts, one with
                // sound and three images and one with neither, gives 1 + 5 + 3 = 9 holders but a
                // total of 2.
                int total = 0;
                if (topicInfoAbroad.forumItems != null && !topicInfoAbroad.forumItems.isEmpty()) {
                    total = topicInfoAbroad.forumItems.size();
                }
                return new Object[]{total, holders};
            }
        };

        // Pull-to-refresh starts DISABLED and is switched on by the delayed task at the end of
        // this method.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Page 1 is set because its data arrives in result from doBackgroundLoad rather than
        // through the load callback.
        mAdapter.setPage(1);
        TopicInfoAbroad topicInfoAbroad = (TopicInfoAbroad) result;

        // Passing page 1 here means an empty post list produces the EmptyDataHolder placeholder.
        List<DataHolder> holders = getData(topicInfoAbroad, 1);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        // The same 15-post cut as onSuccess is applied to the first page; a null post list counts
        // as 0 and ends paging.
        int resultCount = 0;
        ArrayList<ForumItem> forumItems = topicInfoAbroad.forumItems;
        if (forumItems != null) {
            resultCount = forumItems.size();
        }
        if (resultCount < 4) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else if (resultCount >= 4 && resultCount < 15) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            //正常数量
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // Pull-from-start refresh becomes available 1000 ms after the view is built.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1000L);
        return view;
    }

    /**
     * Builds the rows for one response and, as a side effect, replaces the topic field with this
     * response's topic, null included. The topic header is added on any page whose response
     * carries a topic. On page 1 with no posts a single EmptyDataHolder follows; on later pages
     * with no posts only the header, if any, is returned. Otherwise each post adds, in order, a
     * divider, an info row, a sound row when its sound has a non-empty URL, its picture holder
     * when it has images, and a bottom row.
     */
    private List<DataHolder> getData(TopicInfoAbroad topicInfoAbroad, int page) {
        List<DataHolder> holders = new ArrayList<DataHolder>();
        topic = topicInfoAbroad.topic;
        if (topic != null) {
            holders.add(new TopicInfoHolder(topic, 0x0c));
        }
        ArrayList<ForumItem> forumItems = topicInfoAbroad.forumItems;
        if (page == 1 && (forumItems == null || forumItems.isEmpty())) {
            holders.add(new EmptyDataHolder(null, 0x0e));
        } else {
            if (forumItems == null || forumItems.isEmpty()) {
                return holders;
            }
            for (ForumItem forumItem : forumItems) {
                holders.add(new CommunityDividerDataHolder(false, 0x0d));//分隔 + 帖子信息
                holders.add(new TopicInfoDataHolder(forumItem, 0));
                Sound sound = forumItem.getSound();//判断有没有录音
                if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
                    holders.add(new TopicSoundDataHolder(forumItem, 10));
                }
                List<DataHolder> picHolders = getPicHolder(forumItem);//获取图片的holder
                if (picHolders != null && !picHolders.isEmpty()) {
                    holders.addAll(picHolders);
                }
                holders.add(new TopicBottomDataHolder(forumItem, 11));//底部 点赞等

            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Reads topic_id from getSerializable() rather than from the passed parameter, and asks
        // for page 1 with true as the third argument.
        Action action = (Action) getSerializable();
        String topic_id = (String) action.get("topic_id");
        return NetManager.getTopicInfo(topic_id, 1, true);
    }

    /**
     * Fills parent with the empty-page layout and makes its refresh text visible; a tap anywhere
     * on that view calls refresh().
     */
    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        TextView tv_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        tv_refresh.setVisibility(View.VISIBLE);
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    /**
     * Runs for events tagged changeForumSupport. If no loaded post has the item's post id, it
     * returns without change; otherwise it copies the support flag and count into the shown
     * ForumItem and redraws. Integer.parseInt throws NumberFormatException when either string is
     * not a plain integer.
     */
    @Subscriber(tag = "changeForumSupport")
    public void changeForumSupport(ForumDetailItem item) {
        DataHolder holder = getFindHolder(item);
        TopicBottomDataHolder h = (TopicBottomDataHolder) holder;
        if (h == null) {
            return;
        }
        ForumItem forumItem = (ForumItem) h.getData();
        forumItem.setIsSupportd(Integer.parseInt(item.getIsSupportd()));
        forumItem.setSupportCount(Integer.parseInt(item.getSupportCount()));

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs for events tagged changeForumReply and sets the matching post's reply count to the sum
     * of the teacher and student totals, for example 3 + 4 = 7, then redraws; events for posts
     * that are not loaded are ignored.
     */
    @Subscriber(tag = "changeForumReply")
    public void changeForumReply(ForumDetailItem item) {
        DataHolder holder = getFindHolder(item);
        TopicBottomDataHolder h = (TopicBottomDataHolder) holder;
        if (h == null) {
            return;
        }
        ForumItem forumItem = (ForumItem) h.getData();
        forumItem.setReply_count(item.getTeacherReplyTotalCount() + item.getStudentReplyTotalCount());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Scans holders from index 0 up to getRealCount() and returns the first TopicBottomDataHolder
     * whose ForumItem has the item's post id; getData adds exactly one bottom holder per post.
     * Returns null for a null item, when the adapter does not exist yet, or when nothing matches.
     */
    private DataHolder getFindHolder(ForumDetailItem item) {
        if (item == null || mAdapter == null) {
            return null;
        }
        int count = mAdapter.getRealCount();
        for (int i = 0; i < count; i++) {
            DataHolder holder = mAdapter.queryDataHolder(i);
            if (holder instanceof TopicBottomDataHolder) {
                ForumItem forumItem = (ForumItem) holder.getData();
                if (forumItem.getPost_id().equals(item.getPost_id())) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Picks one picture holder by image count: 1 to 8 images map to the holder for that count, and
     * the holders for 1 and 3 also receive the ForumItem. Returns null, not an empty list, when
     * the post has no images.
     */
    private List<DataHolder> getPicHolder(ForumItem forumItem) {
        List<DataHolder> holders=new ArrayList<>();
        ArrayList<Img> imgs = forumItem.getImg();
        if (imgs == null || imgs.isEmpty()) {
            return null;
        }
        int size = imgs.size();
        if (size == 1) {
            holders.add(new TopicOnePictureDataHolder(imgs, forumItem, 1));
        } else if (size == 2) {
            holders.add(new TopicTwoPictureDataHolder(imgs, 2));
        } else if (size == 3) {
            holders.add( new TopicThreePictureDataHolder(imgs, forumItem, 3));
        } else if (size == 4) {
            holders.add(new TopicFourPictureDataHolder(imgs, 4));
        } else if (size == 5) {
            holders.add(new TopicFivePictureDataHolder(imgs, 5));
        } else if (size == 6) {
            holders.add(new TopicSixPictureDataHolder(imgs, 6));
        } else if (size == 7) {
            holders.add(new TopicSevenPictureDataHolder(imgs, 7));
        } else if (size == 8) {
            holders.add(new TopicEightPictureDataHolder(imgs, 8));
        } else {
            //多余9张图的话，只显示9张
            List<Img> shownImgs = imgs;
            // subList gives a view of the first nine entries, so 12 images show indices 0 to 8;
            // exactly 9 images pass through whole.
            if (size > 9) {
                shownImgs = imgs.subList(0, 9);
            }
            holders.add(new TopicNinePictureDataHolder(shownImgs, 9));
        }
        return holders;
    }

    /**
     * getData sets this field and the share click listener reads it.
     */
    private Topic topic;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops event delivery once the view is gone, matching the register
        // call in onCreateViewCompletely.
        EventBus.getDefault().unregister(this);
    }
}
