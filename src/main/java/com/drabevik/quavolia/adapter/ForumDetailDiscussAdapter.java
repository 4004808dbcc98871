/*
 * Adapts a list of forum replies into rows for a list view, showing avatar, nickname, relative
 * time, text, an optional voice clip and a support (like) toggle with its count. Data arrives
 * through setList or addList, and setItem changes one reply's support state in place and redraws.
 * getView inflates or reuses a row, caches its subviews in a ViewHolder stored as the view's tag,
 * binds the reply's fields, then attaches listeners. Those listeners toggle support through the
 * presenter, prepare the shared ReplyLayout for answering, open the author's profile, or play the
 * voice clip whose URL sits in the view's tag.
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
import com.drabevik.quavolia.activity.user.UserInfoActivity;
import com.drabevik.quavolia.mvp.ipresenter.IForumDetailPresenter;
import com.drabevik.quavolia.mvp.iview.IForumDetailView;
import com.quavolia.model.entity.ReplyItem;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.VoiceUtil;
import com.drabevik.quavolia.widgets.CircleImageView;
import com.drabevik.quavolia.widgets.ReplyLayout;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailDiscussAdapter extends HiAdapter {

	/**
	 * Backing data for every adapter query. addList appends to it, while setList swaps in the
	 * caller's own list object.
	 */
	private List<ReplyItem> list = new ArrayList<ReplyItem>();
	private Context context;
	private IForumDetailPresenter iForumDetailPresenter;
	private IForumDetailView iForumDetailView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ReplyLayout reply;
	private static  AnimationDrawable animationDrawable = null; 
	private MediaPlayer mediaPlayer;
	
	public ForumDetailDiscussAdapter(Context context,IForumDetailPresenter iForumDetailPresenter,IForumDetailView iForumDetailView){
		this.context = context;
		this.iForumDetailPresenter = iForumDetailPresenter;
		this.iForumDetailView = iForumDetailView;
		// Images are cached in memory and on disk, show a grey placeholder while loading, and are
		// decoded as RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.grey_f1)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		imageLoader = ImageLoader.getInstance();
		
	}

	public void addList(List<ReplyItem> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}


	public List<ReplyItem> getList() {
		return list;
	}
	
	/**
	 * After this call the adapter holds the passed list itself, so later changes the caller makes
	 * appear on the next refresh.
	 */
	public void setList(List<ReplyItem> list) {
		this.list.clear();
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Must be called before any row body is tapped, because the row listener calls the ReplyLayout
	 * without a null check.
	 */
	public void setReplyLayout(ReplyLayout reply){
		this.reply = reply;
	}
	
	/**
	 * Only the first reply with a matching id is changed, and the list redraws only when a match
	 * is found. Type 0 lowers the count but not below zero; any other type raises it. For example,
	 * count 3 with type 1 becomes 4, and count 0 with type 0 stays 0.
	 */
	public void setItem(String reply_id,int type){
		for(ReplyItem item : list){
			if(item.getReply_id().equals(reply_id)){
				item.setIsSupportd(type);
				int count = item.getSupport_count();
				if(type == 0){
					if(count > 0){
						count--;
						item.setSupport_count(count);
					}
				}else{
					count ++;
					item.setSupport_count(count);
				}
				
				this.notifyDataSetChanged();
				return;
			}
		}
		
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
		// The position serves as the id, so ids do not follow a reply when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// A new row looks up its subviews once and keeps them in a tag holder. A recycled row
		// reads that holder back instead of searching again.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_discuss, null, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_forum_discuss_name);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.item_forum_discuss_time_loc);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.item_forum_discuss_content);
			viewHolder.ci_avatar = (CircleImageView) convertView.findViewById(R.id.item_forum_discuss_avatar);
			viewHolder.iv_thumb = (ImageView) convertView.findViewById(R.id.item_forum_discuss_thumb);
			viewHolder.ll_contentContainer = (LinearLayout) convertView.findViewById(R.id.item_forum_content);
			viewHolder.ll_VoiceLinearLayout = (LinearLayout) convertView.findViewById(R.id.VoiceLinearLayout);
			viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.myloading_image_id);
			viewHolder.tv_duration = (TextView) convertView.findViewById(R.id.durationTextView);
			viewHolder.ll_linear = (LinearLayout) convertView.findViewById(R.id.discuss_linear);
			viewHolder.tv_thumb_num = (TextView) convertView.findViewById(R.id.item_discuss_thumb_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ReplyItem replyItem = list.get(position);
		// A zero count hides the label rather than showing "0".
		if(replyItem.getSupport_count() == 0){
			viewHolder.tv_thumb_num.setVisibility(View.GONE);
		}else{
			viewHolder.tv_thumb_num.setVisibility(View.VISIBLE);
			viewHolder.tv_thumb_num.setText(""+replyItem.getSupport_count());
		}
		// Every branch sets both the avatar and the name, so a recycled row never keeps the
		// previous reply's values.
		if(replyItem.getUserInfo() != null){
			if(replyItem.getUserInfo().getAvatar128() != null){
				imageLoader.displayImage(replyItem.getUserInfo().getAvatar128(), viewHolder.ci_avatar, options);
			}else{
				imageLoader.displayImage(null, viewHolder.ci_avatar, options);
			}
			if(replyItem.getUserInfo().getNickname() != null){
				viewHolder.tv_name.setText(replyItem.getUserInfo().getNickname());
			}else{
				viewHolder.tv_name.setText("");
			}
		}else{
			imageLoader.displayImage(null, viewHolder.ci_avatar, options);
			viewHolder.tv_name.setText("");
		}

		if(replyItem.getContent() != null){
			viewHolder.tv_content.setText(replyItem.getContent());
			viewHolder.tv_content.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_content.setVisibility(View.GONE);
		}
		
		// With a position present, the text reads as that position, a slash, then the relative
		// time computed from create_time.
		if(replyItem.getPos() != null){
			viewHolder.tv_time.setText(replyItem.getPos()+"/"+TimeUtil.getRelativeTime(String.valueOf(replyItem.getCreate_time())));
		}else{
			viewHolder.tv_time.setText(TimeUtil.getRelativeTime(String.valueOf(replyItem.getCreate_time())));
		}
		if(replyItem.getSound() != null){
			// The duration is followed by two apostrophes, so 12 shows as 12''. The URL goes into
			// the layout's tag for the click listener to read.
			viewHolder.tv_duration.setText(String.valueOf(replyItem.getSound().getDuration()+"''"));
			viewHolder.ll_VoiceLinearLayout.setTag(replyItem.getSound().getUrl());
			viewHolder.ll_VoiceLinearLayout.setVisibility(View.VISIBLE);
		}else {
			viewHolder.ll_VoiceLinearLayout.setVisibility(View.GONE);
		}
		
		// A flag of 0 shows the outline icon, and any other value shows the pressed icon.
		if(replyItem.getIsSupportd() == 0){
			viewHolder.iv_thumb.setImageResource(R.drawable.icon_zan_line);
		}else{
			viewHolder.iv_thumb.setImageResource(R.drawable.icon_zan_press);
		}
		
		// Listeners are set again on every bind so they capture the reply now shown, not the one
		// the recycled row first held.
		setThumbListener(viewHolder, replyItem);
		viewHolder.iv_thumb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps do nothing when the user is not logged in. Local state changes first so the
				// icon and count update at once, then the presenter gets the id, 0 when adding or
				// 1 when removing, and 1.
				if(DataManager.getInstance().isLoggedIn(context)){
					if(replyItem.getIsSupportd() == 0){
						setItem(replyItem.getReply_id(),1);
						iForumDetailPresenter.doReplySupport(replyItem.getReply_id(), 0, 1);
					}else{
						setItem(replyItem.getReply_id(),0);
						iForumDetailPresenter.doReplySupport(replyItem.getReply_id(), 1, 1);
					}
					
				}
				
			}
		});
		return convertView;
	}
	
	public void setThumbListener(ViewHolder holder,final ReplyItem item){
		holder.ll_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared reply box and sets its hint from the tapped reply's author.
				String name = item.getUserInfo() != null ? item.getUserInfo().getNickname() : "";
				reply.clear();
				reply.setHint("回复 "+name+":");
				reply.addReplyText(true);
			}
		});
		holder.ci_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(item.getUserInfo() == null){
					return;
				}
				// Opens the author's profile with type 0 and the uid. The cast below requires the
				// context to be an Activity.
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("ARG_TYPE", 0);
				intent.putExtra("ARG_UID", item.getUserInfo().getUid());
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			}
		});
		holder.ll_VoiceLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The URL comes from the tag set in getView, so it matches the reply currently
					// bound to this row.
					String url = (String) v.getTag();
					VoiceUtil.play(holder.iv_voice,url,context);

			}
		});
	}
	
	/**
	 * Holds the row's subviews so getView can skip repeated lookups when it reuses a row.
	 */
	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_content;
		private ImageView iv_thumb;
		private CircleImageView ci_avatar;
		private LinearLayout ll_contentContainer;
		private LinearLayout ll_VoiceLinearLayout;
		private ImageView iv_voice;
		private TextView tv_duration;
		private LinearLayout ll_linear;
		private TextView tv_thumb_num;

	}

}
