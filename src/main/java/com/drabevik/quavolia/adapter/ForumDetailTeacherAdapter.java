/*
 * Turns a list of ReplyItem objects into the rows of a forum-detail list. Each row shows the
 * author's avatar and name, either text or a voice clip, position and relative time, like, follow
 * and ask buttons, and a nested list of sub-replies drawn by ForumReplyContentAdapter. Callers
 * push data through setList or addList, which recompute realReplyCount and refresh the list. Like
 * and follow clicks first change the item in memory through setItem or setFocus, so the row
 * redraws at once, and then pass the request to the presenter. The uid given by the caller is
 * compared with the logged-in member's uid to pick button labels and what the ask button does.
 */
package com.drabevik.quavolia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.QuestionsActivity;
import com.drabevik.quavolia.activity.user.UserInfoActivity;
import com.drabevik.quavolia.mvp.ipresenter.IForumDetailPresenter;
import com.drabevik.quavolia.mvp.iview.IForumDetailView;
import com.quavolia.model.entity.LzlListItem;
import com.quavolia.model.entity.ReplyItem;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.utils.VoiceUtil;
import com.quavolia.widgets.DrawableCenterTextView;
import com.drabevik.quavolia.widgets.MyListView;
import com.drabevik.quavolia.widgets.ReplyLayout;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailTeacherAdapter extends HiAdapter {
	
	private Context context;
	/**
	 * Returns the adapter's own backing list, not a copy, so changes made through it show only
	 * after a later refresh.
	 */
	public List<ReplyItem> getList() {
		return list;
	}
	/**
	 * After this call the adapter holds the caller's list object itself, so later addList, setItem
	 * and setFocus calls change that same list; clear() runs on the previous list before it is
	 * dropped.
	 */
	public void setList(List<ReplyItem> list) {
		this.list.clear();
		this.list = list;
		// The total is recomputed before notifying, so anything reading realReplyCount during the
		// redraw sees the new data.
		getRealReplyCount();
		notifyDataSetChanged();
	}
	public void addList(List<ReplyItem> list)
	{
		this.list.addAll(list);
		getRealReplyCount();
		notifyDataSetChanged();
	}
	/**
	 * Updates only the first reply whose id matches, then stops; if nothing matches, no refresh
	 * happens. Removing a like never takes the count below zero: with a count of 3 and isSupported
	 * 0 the count becomes 2, but a count of 0 stays 0. Any nonzero isSupported adds one.
	 */
	public void setItem(String reply_id,int isSupported)
	{
		for (ReplyItem item : list) {
			if(item.getReply_id().equals(reply_id))
			{
				//点赞或者取消点赞
				item.setIsSupportd(isSupported);
				int count = item.getSupportCount();
				//统计点赞数量增长 or 减少
				if(isSupported == 0) {if(count >0) {count --;item.setSupportCount(count);}}
				else {count ++;item.setSupportCount(count);}
				notifyDataSetChanged();
				break;
			}
		}
	}
	/**
	 * Unlike setItem, this walks the whole list, because one user can own several replies and each
	 * must show the same follow state; it refreshes once, even when nothing matched.
	 */
	public void setFocus(String uid,int relationship)
	{
		for (ReplyItem item : list) {
			if(item.getUserInfo().getUid().equals(uid))
			{
				item.getUserInfo().setRelationship(relationship);
			}
		}
		notifyDataSetChanged();
	}
	
	//adapter里面使用的imageloader
	private ImageLoader imageLoader ;
	private DisplayImageOptions options ;
	/**
	 * Starts as an empty ArrayList in the constructor and is replaced wholesale by setList.
	 */
	private List<ReplyItem> list;
	/**
	 * Compared with the logged-in member's uid in getView and in the ask button listener, and also
	 * handed to each nested reply adapter.
	 */
	private String uid;
	private View.OnClickListener avatarListener;
	private IForumDetailPresenter iForumDetailPresenter;
	private IForumDetailView iForumDetailView;

	/**
	 * Input bar driven by the ask button; it stays null until setReplyLayout is called.
	 */
	private ReplyLayout reply;
	private MediaPlayer mediaPlayer = null;
	private static AnimationDrawable animationDrawable = null;
	
    /**
     * 构造方法
     * */
    public ForumDetailTeacherAdapter(Context context,IForumDetailPresenter iForumDetailPresenter,IForumDetailView iForumDetailView,
    		String uid){
        this.context = context;
        this.uid = uid;
        this.iForumDetailPresenter = iForumDetailPresenter;
        this.iForumDetailView = iForumDetailView;
        list = new ArrayList<ReplyItem>();
        //配置imageloader
        options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)//加载缓存
				.showImageOnLoading(R.drawable.grey_f1)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader =ImageLoader.getInstance() ;
        // One listener is shared by every avatar. It reads the user id from the clicked view's
        // tag, which getView sets, and casts context to Activity for the transition, so the
        // adapter needs an Activity context.
        avatarListener = new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("ARG_TYPE", 0);
                intent.putExtra("ARG_UID",String.valueOf(v.getTag()));
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		};
    }
    /**
     * Public and also written by setRealReplyCount; the next setList or addList overwrites any
     * value set from outside.
     */
    public int realReplyCount = 0;
    //计算帖子回复数量 
    public int getRealReplyCount()
    {
    	// The total is every reply's lzl_count plus the number of top-level replies. For example,
    	// two replies with lzl_count "3" and "0" give 3 + 0 + 2 = 5. Each lzl_count is a string
    	// read with Integer.parseInt, so a null or non-numeric value throws.
    	realReplyCount = 0;

		for ( ReplyItem replyItem:list) {
			realReplyCount += Integer.parseInt(replyItem.getLzl_count());//加上楼中楼的数量
		}
		realReplyCount += getCount();
    	return realReplyCount;
    }
    public void setRealReplyCount(int realCount)
    {
    	this.realReplyCount = realCount;
    }
    
    public void setUid(String uid)
    {
    	this.uid = uid;
    }

    public void setReplyLayout(ReplyLayout reply)
    {
    	//用于楼中楼时调用
    	this.reply = reply;
    }
    
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		// Inflated rows cache their child views in a ViewHolder2 stored as the row's tag, so
		// recycled rows skip the findViewById lookups.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_detail, null,false);
			holder = new ViewHolder2();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.item_forum_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_forum_name);
            holder.timeLocView = (TextView) convertView.findViewById(R.id.item_forum_time_loc);
            holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.item_forum_content);
            holder.textView = (TextView) convertView.findViewById(R.id.item_forum_content_text);
            holder.VoiceLinearLayout = (LinearLayout) convertView.findViewById(R.id.VoiceLinearLayout);
            holder.VoiceImage = (ImageView) convertView.findViewById(R.id.myloading_image_id);
            holder.durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
            holder.askToView = (DrawableCenterTextView) convertView.findViewById(R.id.forum_detail_ask_him);
            holder.thumbView = (DrawableCenterTextView) convertView.findViewById(R.id.forum_detail_thumb);
            holder.followView = (DrawableCenterTextView) convertView.findViewById(R.id.forum_detail_follow);
            
            holder.lv_reply = (MyListView) convertView.findViewById(R.id.lv_reply);
            holder.v_line = convertView.findViewById(R.id.item_head_line);
			convertView.setTag(holder);
		}else 
		{
			holder = (ViewHolder2) convertView.getTag();
		}
		// Only the first row hides its top divider; recycled rows must reset it both ways.
		if(position == 0)
		{
			holder.v_line.setVisibility(View.GONE);
		}else
		{
			holder.v_line.setVisibility(View.VISIBLE);
		}
		final ReplyItem item = list.get(position);

		holder.avatarView.setOnClickListener(avatarListener);
		if(item.getUserInfo() != null)
		{
			holder.avatarView.setTag(item.getUserInfo().getUid());
			if(item.getUserInfo().getAvatar128() != null)
			{
	   	     	imageLoader.displayImage(item.getUserInfo().getAvatar128(), holder.avatarView, options);
			}else
			{
	   	     	imageLoader.displayImage(null, holder.avatarView, options);
			}
	   	     if(item.getUserInfo().getNickname() != null)
	   	     {
	   	    	 holder.nameView.setText(item.getUserInfo().getNickname());
	   	     }else
	   	     {
	   	    	 holder.nameView.setText("");
	   	     }
		}
   	     if(item.getContent() != null)
   	     {
   	    	 holder.textView.setText(item.getContent());
   	     }else
   	     {
   	    	 holder.textView.setText("");
   	     }
   	    // Voice replies hide the text and show the voice bar. The duration is followed by two
   	    // apostrophes, so 12 shows as 12''. The sound URL is stored in the bar's tag for its click
   	    // listener.
   	    if(item.getSound() != null)
	     {
	    	 //如果是音频，则设置时长
	    	 holder.durationTextView.setText(String.valueOf(item.getSound().getDuration()+"''"));
	     	 holder.VoiceLinearLayout.setTag(item.getSound().getUrl());
	     	holder.VoiceLinearLayout.setVisibility(View.VISIBLE);
	    	holder.textView.setVisibility(View.GONE);
	     }else
	     {
	    	  //不是音频就隐藏空间
	    	 holder.VoiceLinearLayout.setVisibility(View.GONE);
	         holder.textView.setVisibility(View.VISIBLE);
	     }
   	     	     
   	     if(item.getPos() != null)
   	     {
   	    	 holder.timeLocView.setText(item.getPos()+"/"+TimeUtil.getRelativeTime((String.valueOf(item.getCreate_time()))));
   	     }else
   	     {
   	    	holder.timeLocView.setText(TimeUtil.getRelativeTime((String.valueOf(item.getCreate_time()))));
   	     }
   	     
   	     // Relationship 0 shows the follow label; any other value shows the unfollow label.
   	     if(item.getUserInfo().getRelationship() == 0)
   	     {
   	    	 holder.followView.setText("加关注");
   	     }else
   	     {
   	    	 holder.followView.setText("取消关注");
   	     }
   	     
   	     // This first picks the ask label from the caller's uid. The check below must run after
   	     // it, because for the viewer's own reply it overrides the label to "回复" and hides the
   	     // follow button.
   	     if(DataManager.getInstance().getMemberEntity().getUid().equals(uid))
   	     {
   	    	 holder.askToView.setText("追问");
   	     }else
   	     {
   	    	 holder.askToView.setText("向TA提问");
   	     }
   	    
   	    if(DataManager.getInstance().getMemberEntity().getUid().equals(item.getUserInfo().getUid()))
   	    {
   	    	holder.followView.setVisibility(View.GONE);
   	    	holder.askToView.setText("回复");
   	    }else
   	    {
   	    	holder.followView.setVisibility(View.VISIBLE);
   	    }

   	    // A count of zero shows the support string instead of the number 0.
   	    if(item.getSupportCount() == 0)
   	     {
   	    	holder.thumbView.setText(context.getResources().getString(R.string.support));
   	     }else
   	     {
   	    	holder.thumbView.setText(String.valueOf(item.getSupportCount()));
   	     }
   	     
   	     if(item.getIsSupportd() == 0)
   	     {
   	    	 holder.thumbView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_zan_normal),
   	    			 null,null, null);
   	     }else
   	     {
   	    	 holder.thumbView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_zan_press),
   	    			 null,null, null);
   	     }
   	     // Listeners are rebound on every bind so they capture this row's current item, not the
   	     // item a recycled row showed before.
   	     setThumbListener(holder,item);
   	     List<LzlListItem> lzlList =  item.getLzlList();
   	     if(lzlList != null)
   	     {
   	    	holder.lv_reply.setVisibility(View.VISIBLE);
   	    	// A fresh nested adapter is created on each bind; a null sub-reply list hides the
   	    	// nested list instead.
   	    	ForumReplyContentAdapter adapter = new ForumReplyContentAdapter(lzlList, context,uid);
   	    	holder.lv_reply.setAdapter(adapter);
   	     }else
   	     {
   	    	holder.lv_reply.setVisibility(View.GONE);
   	     }
		return convertView;
	}
	private static class ViewHolder2 {
		ImageView avatarView;
		TextView nameView;
		TextView timeLocView;
		TextView textView;
        LinearLayout contentContainer;
        LinearLayout VoiceLinearLayout;
        ImageView VoiceImage;
        TextView durationTextView;
        MyListView lv_reply;
        /**提问**/
        DrawableCenterTextView askToView;
        /**点赞**/
        DrawableCenterTextView thumbView;
        /**关注**/
        DrawableCenterTextView followView;
        View v_line;
	}
	
	/**
	 * Attaches the like, ask, voice and follow click handlers for one bound row.
	 */
	public void setThumbListener(final ViewHolder2 holder, final ReplyItem item)
	{
		/**点赞**/
		holder.thumbView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a login. The button is disabled for 1000 ms after a tap, and the isEnabled
				// check drops taps made during that window.
				if(DataManager.getInstance().isLoggedIn(context) && holder.thumbView.isEnabled())
	    		{	// 防止重复点击
	    			holder.thumbView.setEnabled(false);
	    			holder.thumbView.postDelayed(new Runnable() {
						@Override
						public void run() {
							holder.thumbView.setEnabled(true);
						}
					}, 1000);
	   	     			//设置点赞
	   	    			if(item.getIsSupportd() == 0)
	   	    			{
	   	    				//调用点赞接口
	   	    				setItem(item.getReply_id(),1);//设置当前回复支持
	   	    			
	   	    				// The item is toggled locally first, then the presenter is told: the
	   	    				// second argument is 0 when adding a like and 1 when removing it.
	   	    				iForumDetailPresenter.doReplySupport(item.getReply_id(),0,0);
	   	    				
	   	    			}else
	   	    			{
	   	    				//取消点赞
	   	    				setItem(item.getReply_id(),0);
	   	    		    
	   	    				iForumDetailPresenter.doReplySupport(item.getReply_id(),1,0);
	   	    			}
	    		}
			}
		});
		
		holder.askToView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This uses the static login check, while the like and follow handlers use
				// isLoggedIn(context).
				if(DataManager.isLoginIn())//登录后才可以点击
				{
					// The viewer wrote this reply. The reply targets the last nested entry as
					// "lzl_reply", or the reply itself if there is no nested list. An empty
					// list also targets the reply itself. This needs setReplyLayout to have been called.
					if(DataManager.getUid().equals(item.getUserInfo().getUid()))//答主回复楼中楼
					{
						List<LzlListItem> lzlList = item.getLzlList();
						LzlListItem lzlListItem = null;
						if(lzlList != null)
						{
							if(lzlList.size() > 0)
							{
								lzlListItem = lzlList.get(lzlList.size() - 1);
							}
							if(lzlListItem != null)
							{
								String content = lzlListItem.getTo_f_reply_id();
								reply.setRqesut(lzlListItem.getLzl_id(), "lzl_reply");
							}else
							{
								reply.setRqesut(item.getReply_id(), "reply");
							}
						}else
						{
							reply.setRqesut(item.getReply_id(), "reply");
						}
						// The hint names entry n-1 of the nested list when lzl_count n is positive
						// and the list has at least n entries; otherwise it names the reply's
						// author. With lzl_count "2" and three entries, it names the entry at
						// index 1.
						String index = item.getLzl_count();
						String name;
						
						if(item.getLzlList()!=null && Integer.parseInt(index) > 0 && item.getLzlList().size() >= Integer.parseInt(index)){
							
							name=item.getLzlList().get(Integer.parseInt(index)-1).getUserInfo().getNickname();
							
						}else {
							name=item.getUserInfo().getNickname();
							
						}
						
						reply.setHint("回复"+name);
						
					}
					else if(uid.equals(DataManager.getUid()))//楼主追问别人
					{
						// Reached when the caller's uid is the viewer's and the viewer did not
						// write this reply. The request targets the last nested entry's
						// to_f_reply_id as "reply", or the reply itself when no nested entry
						// exists.
						List<LzlListItem> lzlList = item.getLzlList();
						LzlListItem lzlListItem = null;
						if(lzlList != null)
						{   if(lzlList.size() > 0)
							{
								lzlListItem = lzlList.get(lzlList.size() - 1);
							}
							if(lzlListItem != null)
							{

								String content = lzlListItem.getTo_f_reply_id();
								reply.setRqesut(lzlListItem.getTo_f_reply_id(), "reply");
							}else
							{
								reply.setRqesut(item.getReply_id(), "reply");
							}
						}else
						{
							reply.setRqesut(item.getReply_id(), "reply");
						}
						reply.setHint("追问"+item.getUserInfo().getNickname());
						reply.addReplyText(false);
					}else
					{
						//@跳转
						Intent intent = new Intent(context,QuestionsActivity.class);
						intent.putExtra("name", item.getUserInfo().getNickname());
						intent.putExtra("ARG_AT_UID", item.getUserInfo().getUid());
						context.startActivity(intent);
						((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				}
			  
			}
		});
		holder.VoiceLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The URL comes from the tag getView set on this bar; the row's voice icon is
				// passed along with it.
				String url = (String)v.getTag();
				VoiceUtil.play(holder.VoiceImage, url, context);
			}
				
		});
		
		/**关注**/
		holder.followView.setOnClickListener(new View.OnClickListener() {
			@Override
    		public void onClick(View view) {
    			if(DataManager.getInstance().isLoggedIn(context))
    			{
    				// Following happens at once with a local state of 1 and a presenter flag of 0.
    				// Unfollowing first asks for confirmation, and only the confirm button sets
    				// the local state to 0 and sends flag 1.
    				if(item.getUserInfo().getRelationship() == 0)
    				{
    					//调用关注接口
    					setFocus(item.getUserInfo().getUid(), 1);
    					iForumDetailPresenter.doFocus(item.getUserInfo().getUid(), 0);
    				}else
    				{
    					UiUtils.DialogEnquire(context, "确定要取消关注吗？", new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							if(v.getId() == R.id.confirm)
    							{
    								//这里执行取消关注接口
    								setFocus(item.getUserInfo().getUid(), 0);
    								iForumDetailPresenter.doFocus(item.getUserInfo().getUid(), 1);
    							}
    							
    						}
    					});
    				}
    			}
    		}
		});
	}
}
