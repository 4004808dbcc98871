/*
 * Builds and shows the detail screen of one forum post: its question, sound, pictures, likes,
 * teacher answers and student discussion. A background load fetches page 1 of the post through
 * NetManager, and onCreateViewCompletely turns the ForumDetail it receives into a flat list of
 * data holders via getData, which feeds a GenericAutoRefreshAdapter. The same adapter reloads the
 * post after a reply succeeds and rebuilds the whole list with getData. The ReplyLayout, post_id
 * and adapter fields are shared by the view code and getData, so mAdapter must be assigned before
 * getData runs for comment holders to receive it.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.LzlListItem;
import com.quavolia.model.entity.ReplyItem;
import com.quavolia.model.entity.Sound;
import com.quavolia.model.entity.ThumbList;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.holder.community.ForumDetailCommentDataHolder;
import com.drabevik.quavolia.holder.community.ForumDetailCommentEmptyDataHolder;
import com.drabevik.quavolia.holder.community.ForumDetailCommentLzlDataHolder;
import com.drabevik.quavolia.holder.community.ForumDetailCommentMoreDataHolder;
import com.drabevik.quavolia.holder.community.ForumDetailCommentTitleDataHolder;
import com.drabevik.quavolia.holder.community.ForumDetailSupportDataHolder;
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
import com.drabevik.quavolia.manager.entity.ForumDetail;
import com.drabevik.quavolia.utils.ShareApi;
import com.drabevik.quavolia.widgets.ReplyLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * ForumDetailFragment 话题详情页fragment
 */
public class ForumDetailFragment extends BaseLoadFragment {

	/**
	 * Reply input bar; getData passes it into the comment, more and empty holders, so it must be
	 * bound before the first getData call.
	 */
	private ReplyLayout replyLayout;

	/**
	 * Written both by doBackgroundLoad and onCreateViewCompletely from the same Action key, then
	 * read by the adapter's load callback and by getData.
	 */
	private String post_id;

	/**
	 * Stays null until onCreateViewCompletely assigns it, and the comment holders built by getData
	 * keep a reference to it.
	 */
	private GenericAutoRefreshAdapter mAdapter;

	@Override
	protected View onCreateViewCompletely(Serializable rs,
			final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the layout is not attached here; the caller attaches the
		// returned view.
		View view = inflater.inflate(R.layout.layout_forum_detail, null);

		//初始化控件
		ImageButton btnRight = (ImageButton) getActivity().findViewById(R.id.btnRight);
		// Both buttons live in the hosting activity's layout, not in this fragment's view.
		ImageButton btnBack=(ImageButton) getActivity().findViewById(R.id.btnBack);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.ic_share_nav_black);
		
		//获取到里面的数据
		final ForumDetail info = (ForumDetail) rs;

		//设置监听事件,点击右上角分享按钮
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForumItem forumItem = info.forumItem;
				if(forumItem != null){
					// Shares the post's shareUrl with the author's 128 avatar as the image;
					// nothing happens when the post has no forumItem.
					ShareApi.showOneKeyShare(ForumDetailFragment.this.getActivity(), forumItem.shareUrl, forumItem.getUserInfo().getAvatar128(), "我正在使用嘿设汇社区提问功能，点击查看问题详情. ");
				}
			}

		});
		
		//绑定ui
		final LMListView lv = (LMListView) view.findViewById(R.id.lv);
		replyLayout = (ReplyLayout) view.findViewById(R.id.replyLayout);

		//获取外界传递的数据
		Action action = (Action) getSerializable();
		// The extras come from the same Action that doBackgroundLoad read, so post_id matches the
		// post already loaded.
		final String community = action.getString("community");
		post_id = (String) action.get("post_id");
		replyLayout.setPostId(post_id);
		replyLayout.editText.requestFocus();
		
		//添加返回按钮监听事件
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before the activity closes.
				replyLayout.hideBoard(v);
				getActivity().finish();
			}
		});
		
		//评论的监听器
		replyLayout.setOnItemClickListeners(new ReplyLayout.IClickCallBack() {
			@Override
			public void onClickButton() {
			}
		});

		//评论成功的监听器
		replyLayout.setOnReplySuccessListener(new ReplyLayout.OnReplySuccessListener() {
			//评论之后把整个ListView重新刷新
			@Override
			public void onReplySuccess() {
				// Guards against a reply finishing before the adapter exists.
				if(mAdapter != null){
					lv.setRefreshing(true);
					// The pull-to-refresh library built here (2.1.1) calls no refresh listener
					// from setRefreshing, so the list is asked to reload itself.
					mAdapter.onRefresh(lv);
				}
			}
		});
		
		//评论失败之后的监听器
		replyLayout.setOnReplyFailedListener(new ReplyLayout.OnReplyFailedListener() {
			@Override
			public void onReplyFaied() {
			}
		});
		
		//适配器
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
			@Override
			public Object onLoad(int page, int type) throws Exception {
				// Each reload fetches the requested page of the same community and post.
				return NetManager.getForumDetail(community, post_id, page);
			}
		}, 20) {

			@Override
			protected void onSuccess(int type, int resultCount) {
				// Every successful load marks the list as complete and drops the footer, so no
				// further pages are requested.
				mAdapter.setNoMore(true);
				lv.removeLMFootView();
			}

			@Override
			protected void onFailure(int type) {
			}

			@Override
			protected Object[] onHandleHolder(int type, int page, Object result) {
				ForumDetail info = (ForumDetail) result;
				
				if(info == null){
					// A null result yields no holders for the adapter.
					return null;
				}
				// Posts the fresh forumItem, which may be null, under the "changeForumReply" tag
				// before the list is rebuilt.
				EventBus.getDefault().post(info.forumItem,"changeForumReply");
				//初始化数据
				List<DataHolder> holders = getData(info);

				// The page result is rebuilt in full from getData, so a reload replaces the detail
				// rather than appending to it.
				return new Object[]{0, holders};
			}
		};

		//锁死这个变量
		final List<DataHolder> holders = getData(info);

		//设置适配器
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		// Pulling starts disabled; the list starts on page 1 and is already complete, since the
		// initial holders came from the preloaded result.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		mAdapter.setPage(1);
		mAdapter.setNoMore(true);
		lv.removeLMFootView();
		// Pull from the top is switched on only after 1500 ms.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 1500);

		return view;

	}

	/**
	 * 构建详情页的 List<DataHolder>，包含提问、音频、图片、赞和评论
	 */
	private List<DataHolder> getData(ForumDetail info) {

		//内容数据
		List<DataHolder> holders = new ArrayList<DataHolder>();

		// 提问
		ForumItem forumItem = info.forumItem;
		// The question block is built only with a forumItem: info row, optional sound, pictures,
		// then a bottom row with isShow set to false.
		if (forumItem != null) {
			holders.add(new TopicInfoDataHolder(forumItem, 0));
			//音频
			Sound sound = forumItem.getSound();
			// A sound row needs both a Sound object and a non-empty URL.
			if(sound != null && !TextUtils.isEmpty(sound.getUrl())){
				holders.add(new TopicSoundDataHolder(forumItem, 17));
			}
			//图片
			List<DataHolder> picHolders = getPicHolder(forumItem);
			// getPicHolder returns null when there are no images, so both cases are checked.
			if(picHolders != null && !picHolders.isEmpty()){
				holders.addAll(picHolders);
			}
			TopicBottomDataHolder dataHolder = new TopicBottomDataHolder(forumItem, 10);
			dataHolder.isShow = false;
			holders.add(dataHolder);
		}

		//赞列表了
		List<ThumbList> thumbLists= info.thumbList;
		//赞部分的数据
		ForumDetailSupportDataHolder supportDataHolder= new ForumDetailSupportDataHolder(thumbLists, 11, forumItem);
		// The like row is always added, even without a forumItem.
		supportDataHolder.thumNum= info.thumNum;
		supportDataHolder.post_id= post_id;
		// isSupport is the string "0" when there is no forumItem or getIsSupportd() is 0; any
		// other value gives "1".
		if(forumItem == null || forumItem.getIsSupportd()==0){
			supportDataHolder.isSupport= "0";
		}else{
			supportDataHolder.isSupport= "1";
		}
		
		//添加赞部分
		holders.add(supportDataHolder);

		//名师答疑列表
		List<ReplyItem> teacherAnswerList = info.teacherAnswerList;
		// The teacher section appears only for a non-empty list; its title takes totalCountTeacher
		// rather than the list size.
		if (teacherAnswerList != null && !teacherAnswerList.isEmpty()) {

			int commentNum = info.totalCountTeacher;
			//输入数据
			ForumDetailCommentTitleDataHolder commentListTitle = new ForumDetailCommentTitleDataHolder("名师",12);
			commentListTitle.commentNum= commentNum;
			commentListTitle.titleType= false;
			holders.add(commentListTitle);
			//遍历名师答疑列表
			for (ReplyItem replyItem : teacherAnswerList) {
				//设置名师答疑为1
				replyItem.commentType=1;
				//名师答疑列表框
				ForumDetailCommentDataHolder commentHolder = new ForumDetailCommentDataHolder(replyItem, 13, replyLayout, info, mAdapter);
				
				// commentType is true for teacher comments and false for student ones, matching
				// replyItem.commentType 1 and 2.
				commentHolder.commentType= true;
				commentHolder.uid= forumItem == null ? "" : forumItem.getUserInfo().getUid();
				
				holders.add(commentHolder);
				
				
				//评论下面的列表框
				List<LzlListItem> lzlList= replyItem.getLzlList();
				int size;
				// Each Lzl item becomes its own row and only the first is flagged; with three
				// items, only index 0 gets isFirst.
				if(lzlList!= null&& !lzlList.isEmpty()){
					size= lzlList.size();
					
					
					for(int i =0;i<size;i++){
						LzlListItem item= lzlList.get(i);
						
						ForumDetailCommentLzlDataHolder lzlDataHolder= new ForumDetailCommentLzlDataHolder(item, 16);
						if(i== 0){
							lzlDataHolder.isFirst=true;
						}
						
						holders.add(lzlDataHolder);
					}
				}
				//下面分割
				holders.add(new HolderIntegiryLine("", 15));
				//回复ID
				info.replyIdByTeacher= replyItem.getReply_id();
				// After the loop, replyIdByTeacher holds the last teacher reply's id, and the
				// count is 1 whenever any teacher reply exists.
				info.replyCountByTeacher= 1;
			}
			// A more row follows when the server total exceeds 2; for example 5 adds it and 2 does
			// not. Its first argument is 0 here and 1 for students.
			if(info.totalCountTeacher> 2){
				ForumDetailCommentMoreDataHolder commentMore= new ForumDetailCommentMoreDataHolder(0,14,mAdapter, info, replyLayout);
				// Falls back to the fragment's post_id when there is no forumItem.
				commentMore.post_id= forumItem == null ? post_id : forumItem.getPost_id();
				holders.add(commentMore);
			}
		}

		// 讨论列表
		List<ReplyItem> studentDiscussList = info.studentDiscussList;
		if (studentDiscussList != null && !studentDiscussList.isEmpty()) {
			int commentNum = info.totalCountStudent;
			//讨论标题
			ForumDetailCommentTitleDataHolder commentListTitle = new ForumDetailCommentTitleDataHolder("讨论",12);
			commentListTitle.commentNum= commentNum;
			// The discussion title gets titleType true only when a teacher section was shown above
			// it.
			if (teacherAnswerList != null && !teacherAnswerList.isEmpty()) {
				commentListTitle.titleType= true;
			}
			holders.add(commentListTitle);
			
			//设置学生答疑
			for (ReplyItem replyItem : studentDiscussList) {
				
				replyItem.commentType=2;
				ForumDetailCommentDataHolder commentHolder = new ForumDetailCommentDataHolder(replyItem, 13, replyLayout, info,mAdapter);
				commentHolder.commentType= false;
				commentHolder.uid= forumItem == null ? "" : forumItem.getUserInfo().getUid();
				
				holders.add(commentHolder);
				// Student comments are followed directly by a separator; their Lzl lists are not
				// expanded into rows here.
				holders.add(new HolderIntegiryLine("", 15));
				info.replyCountByStudent= 1;
			}
			// The student more row needs a total above 10; a total of 15 adds it.
			if(info.totalCountStudent> 10){
				ForumDetailCommentMoreDataHolder commentMore= new ForumDetailCommentMoreDataHolder(1, 14,mAdapter, info, replyLayout);
				commentMore.post_id= forumItem == null ? post_id : forumItem.getPost_id();
				holders.add(commentMore);
			}
		}

		// The empty row is added only when both comment lists are null or empty.
		if ((teacherAnswerList == null || teacherAnswerList.isEmpty()) && (studentDiscussList == null || studentDiscussList.isEmpty())) {
			ForumDetailCommentEmptyDataHolder empty = new ForumDetailCommentEmptyDataHolder("",18, replyLayout);
			holders.add(empty);
		}


		return holders;
	}


	@Override
	protected Serializable doBackgroundLoad(Serializable rq) throws Exception {
		Action action = (Action) rq;
		String community = action.getString("community");
		// Also stores post_id so the later view code and holders use the loaded post's id.
		post_id = (String) action.get("post_id");
		return NetManager.getForumDetail(community, post_id, 1);
	}

	@Override
	protected void onResultIsNull(LinearLayout mainLayout) {

	}

	/**
	 * Picks one picture holder by image count and returns null, not an empty list, when the post
	 * has no images.
	 */
	private List<DataHolder> getPicHolder(ForumItem forumItem){
		List<DataHolder> holders = new ArrayList<DataHolder>();
		ArrayList<Img> list= forumItem.getImg();
		if(list!= null&& !list.isEmpty()){
			int len= list.size();
			if(len== 1){
				// The one and three picture holders also receive the forumItem; the others get
				// only the list.
				holders.add(new TopicOnePictureDataHolder(list,forumItem,1));
			}else if(len== 2){
				holders.add(new TopicTwoPictureDataHolder(list,2));
			}else if(len== 3){
				holders.add(new TopicThreePictureDataHolder(list,forumItem,3));
			}else if(len== 4){
				holders.add(new TopicFourPictureDataHolder(list,4));
			}else if(len== 5){
				holders.add(new TopicFivePictureDataHolder(list,5));
			}else if(len== 6){
				holders.add(new TopicSixPictureDataHolder(list,6));
			}else if(len== 7){
				holders.add(new TopicSevenPictureDataHolder(list,7));
			}else if(len== 8){
				holders.add(new TopicEightPictureDataHolder(list,8));
			}else{
				// Nine or more images share the nine-picture holder; with 12 images only indices 0
				// to 8 are passed, as a subList view of the original list.
				List<Img> shownImgs= list;
				if(len> 9){
					shownImgs= list.subList(0, 9);
				}
				holders.add(new TopicNinePictureDataHolder(shownImgs, 9));
			}
		}else{
			holders= null;
		}
		return holders;
	}
}
