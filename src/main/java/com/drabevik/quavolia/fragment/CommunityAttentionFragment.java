/*
 * Turns a community feed of forum posts, filtered by the major and field type in the fragment's
 * Action argument, into a paged list of view holders. The first page is fetched by
 * doBackgroundLoad and turned into holders in onCreateViewCompletely. Later pages come through the
 * adapter's LoadCallback and onHandleHolder. Both paths build rows with getData and getPicHolder.
 * Event-bus subscribers, registered when the view is built and unregistered in onDestroyView,
 * update rows already listed when support, reply or follow state changes elsewhere.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.Sound;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.community.AttentionCommentDataHolder;
import com.drabevik.quavolia.holder.community.AttentionCommentMoreDataHolder;
import com.drabevik.quavolia.holder.community.CommunityAdDataHolder;
import com.drabevik.quavolia.holder.community.CommunityAttentionHeadDataHolder;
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
import com.drabevik.quavolia.holder.community.TopicThreePictureDataHolder;
import com.drabevik.quavolia.holder.community.TopicTwoPictureDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Community;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CommunityAttentionFragment extends BaseLoadFragment {

	/**
	 * Created in onCreateViewCompletely and used by the event handlers, so goTop would fail if an
	 * event arrived before the view was built.
	 */
	private LMListView lv;
	private GenericAutoRefreshAdapter mAdapter;
	/**
	 * Stored in a field so the paging callback reuses the value read from the Action.
	 */
	private String field_type;
	/**
	 * Event-bus tag that routes events to attentionSuccess.
	 */
	public static final String ATTENTION_SUCCESS = "attentionSuccess";

	/**
	 * result is cast to Community and rendered as page 1, so the adapter starts at page 1 and the
	 * paging callback only fetches later pages.
	 */
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister call in onDestroyView, so handlers run only while this view
		// exists.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.org_studyabroad, null);
		lv = (LMListView) view.findViewById(R.id.lv);

		Action action = (Action) getSerializable();
		final String major = (String) action.get("major");
		field_type = (String) action.get("field_type");
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback() {

					@Override
					public Object onLoad(int page, int type) throws Exception {
						// Paged requests pass false and the adapter's type, while the first load
						// in doBackgroundLoad passes "1", true and -1.
						return NetManager.getCommunityList(field_type, major,
								String.valueOf(page), false, type);
					}

				}, 17) {

			@Override
			protected void onSuccess(int type, int resultCount) {
				// A page with fewer than 15 posts is treated as the last one. For example, 12
				// posts turn paging off and remove the footer, while 15 keep the footer visible.
				if (resultCount < 15) {
					mAdapter.setNoMore(true);
					lv.removeLMFootView();
				} else {
					mAdapter.setNoMore(false);
					lv.showFootView();
				}
			}

			@Override
			protected void onFailure(int resultType) {
				// Only result type 1 shows a retry footer; other failure types leave the list
				// unchanged.
				if (resultType == 1)
					lv.showFootViewRetryLoad(this);
			}

			@Override
			protected Object[] onHandleHolder(int type, int page, Object result) {
				Community entity = (Community) result;
				List<DataHolder> datalist = getData(entity, page);
				// Counts raw forum items, ads included, rather than holders, because one post
				// expands into several rows.
				int realSize = 0;
				if (entity.forumItems != null && !entity.forumItems.isEmpty()) {
					realSize = entity.forumItems.size();
				}

				return new Object[] { realSize, datalist };
			}

		};

		// Pull-to-refresh starts disabled and is switched on by the delayed task below.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);
		Community entity = (Community) result;
		List<DataHolder> datalist = getData(entity, 1);
		mAdapter.addDataHolders(datalist);
		lv.setAdapter(mAdapter);

		// Repeats the 15-item rule from onSuccess for the first page; change both together.
		int realSize = 0;
		if (entity.forumItems != null && !entity.forumItems.isEmpty()) {
			realSize = entity.forumItems.size();
		}
		if (realSize < 15) {
			mAdapter.setNoMore(true);
			lv.removeLMFootView();
		} else {
			mAdapter.setNoMore(false);
			lv.showFootView();
		}
		// After 2000 ms, pull-from-start refresh is enabled on the list.
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

			}
		}, 2000);
		return view;
	}

	/**
	 * 获取对应的数据holder
	 */
	private List<DataHolder> getData(Community entity, int page) {
		// Each post is flattened into consecutive rows: a divider, an info row, an optional sound
		// row, an optional picture row, a bottom bar, up to three comments and an optional "more"
		// row.
		List<DataHolder> datalist = new ArrayList<DataHolder>();
		// The head row is added only on the first page, and not when is_recommend is 2.
		if (page == 1 && entity.is_recommend != 2) {
			CommunityAttentionHeadDataHolder headDataHolder = new CommunityAttentionHeadDataHolder(entity.is_recommend, 12);
			datalist.add(headDataHolder);
		}
		// Drops the divider before the first post on page 1. Later pages give every post a divider
		// because they follow earlier rows.
		boolean hasPrevious = false;

		ArrayList<ForumItem> listForums = entity.forumItems;
		// With no item list, the result holds only the head row, if one was added.
		if (listForums == null) {
			return datalist;
		}
		for (ForumItem forumItem : listForums) {

			String forumType = forumItem.getType();
			// 判断是否为广告
			if ("advertisment".equals(forumType)) {

				// Ads always get a divider, are not tagged and never change hasPrevious.
				datalist.add(new CommunityDividerDataHolder(false, 13));
				CommunityAdDataHolder adHolder = new CommunityAdDataHolder(
						forumItem, 16);
				datalist.add(adHolder);

				continue;
			}
			// 添加标识，记录这个ForumItem是哪个tab的
			forumItem.tab = 3;
			// These flags are set on the ForumItem itself, so every holder that shares the item
			// sees them.
			if (entity.is_recommend != 2) {
				forumItem.isShowAttention = true;
			}
			if (page == 1 && !hasPrevious) {
				hasPrevious = true;
			} else {
				datalist.add(new CommunityDividerDataHolder(false, 13));
			}

			TopicInfoDataHolder headDataHolder = new TopicInfoDataHolder(
					forumItem, 0);
			// The info row receives a reference to the adapter.
			headDataHolder.mAdapter = mAdapter;

			datalist.add(headDataHolder);
			Sound sound = forumItem.getSound();
			// 判断声音为空
			if (sound != null && !TextUtils.isEmpty(sound.getUrl())) {
				TopicSoundDataHolder sopuntHolder = new TopicSoundDataHolder(
						forumItem, 11);

				datalist.add(sopuntHolder);
			}
			// 判断图片为空
			List<DataHolder> picHolder = getPicHolder(forumItem);
			// getPicHolder returns null when the post has no images, so this null check is
			// required.
			if (picHolder != null && !picHolder.isEmpty()) {
				datalist.addAll(picHolder);
			}

			// 底部的支持留言转发
			TopicBottomDataHolder topicBottomDataHolder = new TopicBottomDataHolder(
					forumItem, 10);

			datalist.add(topicBottomDataHolder);

			ForumItem.Comment newly_comment = forumItem.newly_comment;
			if (newly_comment != null && newly_comment.data != null
					&& !newly_comment.data.isEmpty()) {
				// 最多显示三条评论
				List<ForumItem.CommentItem> shownComments;
				// subList gives a view of the first three comments. With 5 comments, exactly three
				// comment rows are built.
				if (newly_comment.data.size() > 3) {
					shownComments = newly_comment.data.subList(0, 3);
				} else {
					shownComments = newly_comment.data;
				}

				int shownCount = shownComments.size();
				for (int i = 0; i < shownCount; i++) {
					ForumItem.CommentItem commentItem = shownComments.get(i);
					AttentionCommentDataHolder attentionCommentDataHolder = new AttentionCommentDataHolder(
							commentItem, 14);
					if (i == 0)
						attentionCommentDataHolder.isShowLine = true;
					// Bottom padding depends on reply_count, not on the shown list. With 2
					// comments and reply_count 2 the last row gets padding; with reply_count 5 it
					// does not, and a "more" row follows instead.
					if (i == shownCount - 1 && forumItem.reply_count <= 3) {
						// 最后一条评论的时候
						attentionCommentDataHolder.isShowTVPaddingBottom = true;
					}
					datalist.add(attentionCommentDataHolder);
				}
				if (forumItem.reply_count > 3) {
					// 超过3个数据，则在最后显示所有评论按钮
					AttentionCommentMoreDataHolder attentionCommentMoreDataHolder = new AttentionCommentMoreDataHolder(
							forumItem, 15);
					datalist.add(attentionCommentMoreDataHolder);
				}
			}
		}
		return datalist;
	}

	@Override
	protected Serializable doBackgroundLoad(Serializable param)
			throws Exception {
		// Reads the same two keys as onCreateViewCompletely and requests page 1 with true and -1.
		Action action = (Action) param;
		String major = (String) action.get("major");
		String field_type = (String) action.get("field_type");
		return NetManager.getCommunityList(field_type, major, "1", true, -1);

	}

	protected void onResultIsNull(LinearLayout parent) {
		// Shown when the first load yields nothing; a tap anywhere on the empty view reloads
		// through refresh().
		View empryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_empty_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView no_content_refresh = (TextView) empryView
				.findViewById(R.id.no_content_refresh);
		TextView no_content_description = (TextView) empryView
				.findViewById(R.id.no_content_description);
		no_content_description.setText("您还没有该专业下关注的人");
		no_content_refresh.setVisibility(View.VISIBLE);
		empryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommunityAttentionFragment.this.refresh();

			}
		});

	}

	@Subscriber(tag = ATTENTION_SUCCESS)
	public void attentionSuccess(String userId) {
		// Only the first CommunityRecommendDataHolder is checked. The loop stops there whether or
		// not removeUser reports a change, and the whole row is removed only when it returns true.
		if (userId != null && mAdapter != null) {
			int count = mAdapter.getRealCount();
			for (int i = 0; i < count; i++) {
				DataHolder holder = mAdapter.queryDataHolder(i);
				if (holder instanceof CommunityRecommendDataHolder) {
					// 找到了推荐用户的数据holder
					CommunityRecommendDataHolder mHolder = (CommunityRecommendDataHolder) holder;
					if (mHolder.removeUser(userId)) {// 作对应的处理
						mAdapter.removeDataHolder(holder);
					}
					break;
				}
			}
		}

	}
	@Subscriber(tag = "addForumSuccess")
	public void addForumSuccess(String subTagId) {
		// A null subTagId means sending failed and the post went to drafts; on success the stored
		// "selected_type" preference is reset to -1.
		if (subTagId == null) {
			UiUtils.ToastShort(getActivity(), "发送失败，信息已保存到草稿箱");

		} else {
			UiUtils.ToastShort(getActivity(), "发送成功");
			PrefUtil.setLong("selected_type", -1);
		}
	}
	
	@Subscriber(tag = "changeForumSupport")
	public void changeForumSupport(ForumItem forumItem) {

		// The row is found through its bottom bar, and support state is copied into the listed
		// item before the whole list is redrawn.
		DataHolder holder = getFindHolder(forumItem);
		if (holder == null) {
			return;
		}
		TopicBottomDataHolder h = (TopicBottomDataHolder) holder;
		ForumItem listedItem = (ForumItem) h.getData();
		listedItem.setIsSupportd(forumItem.getIsSupportd());
		listedItem.setSupportCount(forumItem.getSupportCount());
		mAdapter.notifyDataSetChanged();
	}

	@Subscriber(tag = "goTop")
	public void goTop(boolean isTop) {
		// Scrolls to the first row whatever isTop is.
		lv.getRefreshableView().setSelection(0);
	}

	@Subscriber(tag = "changeForumReply")
	public void changeForumReply(ForumItem forumItem) {
		DataHolder holder = getFindHolder(forumItem);
		if (holder == null) {
			return;
		}
		TopicBottomDataHolder h = (TopicBottomDataHolder) holder;
		ForumItem listedItem = (ForumItem) h.getData();
		// The listed reply count becomes the sum of teacher and student totals. For example, 2 + 3
		// sets reply_count to 5, which later rebuilds would treat as over three.
		listedItem.setReply_count(forumItem.teacherReplyTotalCount
				+ forumItem.studentReplyTotalCount);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Matches on post id through the bottom-bar rows, since getData adds exactly one per post; the
	 * first match wins. The listed item's post id must not be null, or equals throws.
	 */
	private DataHolder getFindHolder(ForumItem forumItem) {
		if (forumItem == null || mAdapter == null) {
			return null;
		}
		int count = mAdapter.getRealCount();
		for (int i = 0; i < count; i++) {
			DataHolder holder = mAdapter.queryDataHolder(i);

			if (holder instanceof TopicBottomDataHolder) {
				ForumItem listedItem = (ForumItem) holder.getData();
				if (listedItem.getPost_id().equals(forumItem.getPost_id())) {
					return holder;
				}
			}
		}
		return null;
	}

	/**
	 * 获取图片的datamodel
	 * 
	 * @param forumItem
	 *            帖子信息
	 */
	private List<DataHolder> getPicHolder(ForumItem forumItem) {
		// Picks one picture row by image count. Counts 1 to 8 each map to their own holder class,
		// and only the 1- and 3-picture holders also receive the post.
		List<DataHolder> holders = new ArrayList<DataHolder>();
		ArrayList<Img> img = forumItem.getImg();
		if (img == null || img.isEmpty())
			return null;

		int size = img.size();
		if (size == 1) {
			TopicOnePictureDataHolder mHolder = new TopicOnePictureDataHolder(
					img, forumItem, 1);
			holders.add(mHolder);
		} else if (size == 2) {
			TopicTwoPictureDataHolder mHolder = new TopicTwoPictureDataHolder(
					img, 2);
			holders.add(mHolder);
		} else if (size == 3) {
			TopicThreePictureDataHolder mHolder = new TopicThreePictureDataHolder(
					img, forumItem, 3);
			holders.add(mHolder);
		} else if (size == 4) {
			TopicFourPictureDataHolder mHolder = new TopicFourPictureDataHolder(
					img, 4);
			holders.add(mHolder);
		} else if (size == 5) {
			TopicFivePictureDataHolder mHolder = new TopicFivePictureDataHolder(
					img, 5);
			holders.add(mHolder);
		} else if (size == 6) {
			TopicSixPictureDataHolder mHolder = new TopicSixPictureDataHolder(
					img, 6);
			holders.add(mHolder);
		} else if (size == 7) {
			TopicSevenPictureDataHolder mHolder = new TopicSevenPictureDataHolder(
					img, 7);
			holders.add(mHolder);
		} else if (size == 8) {
			TopicEightPictureDataHolder mHolder = new TopicEightPictureDataHolder(
					img, 8);
			holders.add(mHolder);
		} else {
			List<Img> shownImgs;
			// Nine or more images use the nine-picture holder with at most the first nine; 12
			// images pass subList(0, 9).
			if (size > 9) {
				shownImgs = img.subList(0, 9);
			} else {
				shownImgs = img;
			}
			TopicNinePictureDataHolder mHolder = new TopicNinePictureDataHolder(
					shownImgs, 9);
			holders.add(mHolder);
		}
		return holders;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops event delivery before lv and mAdapter refer to a destroyed view.
		EventBus.getDefault().unregister(this);
	}
}
