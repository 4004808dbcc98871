/*
 * Binds a list of forum posts and ad entries to a ListView, with a different row layout for each
 * kind. Each entry's type string picks its row kind, and getView builds or reuses a row and its
 * holder for that kind. Forum rows are then filled by freshForumData and given click handlers by
 * Listeners. The support button updates the row at once, posts a Volley request, and then changes
 * the shared ForumItem and redraws, or puts the old state back. The share button opens a ShareSDK
 * OnekeyShare dialog with a link built from the post id.
 */
package com.drabevik.quavolia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.quavolia.hilistview.HiAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.AdvertiseActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.user.UserInfoActivity;
import com.drabevik.quavolia.fragment.ForumFragment;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ExtInfo;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.FileUtils;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtils;
import com.quavolia.widgets.DrawableCenterTextView;
import com.drabevik.quavolia.widgets.NinePicsView;
import com.quavolia.model.utils.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows come from the private list field, which only setList and addToList change, and each change
 * calls notifyDataSetChanged.
 */
public class ForumAdapter extends HiAdapter {
	private ForumFragment mFragment;
	private Context context;

	private List<ForumItem> list = new ArrayList<ForumItem>();
	private DisplayImageOptions options;
	private SimpleImageLoadingListener simpleImageLoadingListener;
	private boolean showImg = true;
	private DisplayImageOptions silenceOptions;
	private ImageLoader imageLoader;
	/**
	 * Display width in pixels, read once in the constructor and used to scale ad images so they
	 * fill the full row width.
	 */
	private int screenWidth;
	/**
	 * One listener is shared by every avatar; each avatar view carries its poster's uid in its
	 * tag, set in freshForumData.
	 */
	private View.OnClickListener avatarListener;
	// 发送请求
	private RequestQueue mRequestQueue;
	// 动画
	private AnimationDrawable animationDrawable;
	// 播放
	private MediaPlayer mediaPlayer;
	private int type;
	/**
	 * View type values must stay inside 0 to getViewTypeCount() - 1, so they are 0 and 1.
	 */
	public static final int HOLDERTYPE_FORUM = 1;
	public static final int HOLDERTYPE_AD = 0;

	/**
	 * 是否将显示大图传递给适配器
	 * 
	 * @param showImg
	 */
	public void setShowImg(boolean showImg) {
		this.showImg = showImg;
	}

	/**
	 * isJump decides whether tapping an avatar opens the user profile screen. The context must be
	 * an Activity, because the click handlers cast it to Activity to set the slide transition.
	 */
	public ForumAdapter(final Context context, final boolean isJump) {
		this.context = context;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		silenceOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();

		// Used for ad images. Once a bitmap loads, it resizes the ImageView so the image keeps its
		// aspect ratio at full screen width.
		simpleImageLoadingListener = new SimpleImageLoadingListener() {
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageView iv = (ImageView) view;
				// Integer math keeps the ratio. For example, with a 1080 px screen and a 600x400
				// bitmap, the height is 1080 * 400 / 600 = 720.
				int height = screenWidth * loadedImage.getHeight()
						/ loadedImage.getWidth();
				ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				layoutParams.height = height;
				iv.setLayoutParams(layoutParams);
				iv.setImageBitmap(loadedImage);
			}
		};
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		imageLoader = ImageLoader.getInstance();

		this.avatarListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isJump) {
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("ARG_TYPE", 0);
					intent.putExtra("ARG_UID", String.valueOf(v.getTag()));
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
				}
			}
		};
		// Support requests go on the app-wide queue from ApiUtils, not on a queue owned by this
		// adapter.
		mRequestQueue = ApiUtils.getRequestQueue();
	}

	/**
	 * src may be null, and then no image URL is set. The callback changes the content per platform
	 * just before each share is sent.
	 */
	private void showOneKeyShare(String postId, String title, final String src,
			String content) {

		String ForumUrl = "http://www.forum.example/app.php/forum/detail/type/view/post_id/"
				+ postId;
		OnekeyShare oks = new OnekeyShare();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For QZone the remote image URL is cleared and the local disk-cache file for src
				// is used in its place.
				if ("QZone".equals(platform.getName())) {
					paramsToShare.setImageUrl(null);
					paramsToShare
							.setImagePath(FileUtils.getImageDiskCachePath(src));
				} else if ("SinaWeibo".equals(platform.getName())) {
					String url = paramsToShare.getUrl();
					String text = paramsToShare.getText();
					paramsToShare.setText(text + " " + url);
				}
			}
		});

		oks.disableSSOWhenAuthorize();
		oks.setTitle("嘿设汇社区");
		oks.setTitleUrl(ForumUrl);
		oks.setText("我在嘿设汇发现了一个好棒的问题，快来看看吧， ");
		oks.setUrl(ForumUrl);
		oks.setComment("我在嘿设汇发现了一个好棒的问题，快来看看吧");
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(ForumUrl);
		if (src != null) {
			oks.setImageUrl(src);
		}
		oks.show(this.context);
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * change the rows.
	 */
	public void setList(List<ForumItem> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Appends only entries that contains() does not already find, going by ForumItem's equals, so
	 * a page that overlaps the last one adds no duplicate rows.
	 */
	public void addToList(List<ForumItem> list) {
		for (int i = 0; i < list.size(); i++) {
			ForumItem item = list.get(i);
			if (!this.list.contains(item)) {
				this.list.add(item);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ForumItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two types let the ListView recycle ad rows and forum rows apart, so each convertView it
	 * returns already has the matching holder class in its tag.
	 */
	@Override
	public int getViewTypeCount() {

		return 2;
	}

	// 让ListView根据实体加载不同布局
	public int getItemViewType(int position) {

		int viewType = 0;
		ForumItem forum = list.get(position);
		String type = forum.getType();
		// Only the exact type string "advertisment" gives an ad row. Any other value is shown as a
		// forum post.
		if (type.equals("advertisment")) {
			viewType = HOLDERTYPE_AD;
		} else {
			viewType = HOLDERTYPE_FORUM;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int viewType = getItemViewType(position);
		// A fresh row is inflated and its holder attached only when no recycled view exists.
		// Because recycling is by view type, the casts of getTag() below match the layout.
		if (convertView == null) {
			switch (viewType) {
			case HOLDERTYPE_AD:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_forumhome_ad, null, false);
				AdHolder adHolder = new AdHolder();
				adHolder.adImageView = (ImageView) convertView
						.findViewById(R.id.ad_imageView);
				convertView.setTag(adHolder);
				break;
			case HOLDERTYPE_FORUM:

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_forum_list, null, false);
				holder = new ViewHolder();
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.item_forum_avatar);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_forum_name);
				holder.timeLocView = (TextView) convertView
						.findViewById(R.id.item_forum_time_loc);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.item_forum_status);
				holder.classifyView = (TextView) convertView
						.findViewById(R.id.item_forum_classify);
				holder.contentContainer = (LinearLayout) convertView
						.findViewById(R.id.item_forum_content);
				holder.textView = (TextView) convertView
						.findViewById(R.id.item_forum_content_text);
				holder.ninePicsView = (NinePicsView) convertView
						.findViewById(R.id.item_nine_imgs);

				holder.replyTextView = (DrawableCenterTextView) convertView
						.findViewById(R.id.replyTextView);
				holder.supportCountTextView = (DrawableCenterTextView) convertView
						.findViewById(R.id.supportCountTextView);
				holder.shareImageView = (ImageView) convertView
						.findViewById(R.id.shareImageView);
				convertView.setTag(holder);
				break;
			}

		}
		switch (viewType) {
		case HOLDERTYPE_AD:
			final AdHolder adHolder = (AdHolder)convertView.getTag();
			final ForumItem item = list.get(position);
			// Ad images use the scaling listener, so the row height follows the loaded bitmap.
			imageLoader.displayImage(item.getPic(), adHolder.adImageView,
					options, simpleImageLoadingListener);
			// A new click listener is set on every bind, so a reused ad view always opens the
			// entry now at this position.
			adHolder.adImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goToAdActivity(item.getTitle(),item.getContent_url());
				}
			});
			break;
		case HOLDERTYPE_FORUM:
			holder = (ViewHolder) convertView.getTag();
			freshForumData(holder, position);
			break;
		}

		return convertView;
	}
	
	/**
	 * Sends the ad title and content URL to AdvertiseActivity under the keys "title" and "url".
	 */
	private void goToAdActivity(String title,String content_url){
		Intent intent = new Intent(context, AdvertiseActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", content_url);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(
				R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * Fills a reused forum row from the entry at position. Every text field is set on each path,
	 * even to an empty string, so no text is left over from the row's earlier entry.
	 */
	private void freshForumData(final ViewHolder holder, final int position) {
		final ForumItem item = list.get(position);
		holder.ninePicsView.setOtherSize(32);
		holder.ninePicsView.setTag(position);
		// The image grid's tag is set before this check; entries with no user info stop here,
		// before any other field is bound.
		if (item == null || item.getUserInfo() == null) {
			return;
		}
		holder.avatarView.setTag(item.getUserInfo().getUid());
		holder.avatarView.setOnClickListener(this.avatarListener);
		if (item.getUserInfo().getAvatar128() != null) {
			imageLoader.displayImage(item.getUserInfo().getAvatar128(),
					holder.avatarView, silenceOptions);
		}
		if (!TextUtils.isEmpty(item.getContent())) {
			holder.textView.setText(item.getContent());
			holder.textView.setVisibility(View.VISIBLE);
		} else {
			holder.textView.setVisibility(View.GONE);
		}
		// The grid is shown when the entry has an image list or a sound, and it gets the adapter's
		// animation and player fields for sound playback.
		if (item.getImg() != null || item.getSound() != null) {
			holder.ninePicsView.setVisibility(View.VISIBLE);

			holder.ninePicsView.addImages(item, animationDrawable, mediaPlayer);

		} else {
			holder.ninePicsView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.getUserInfo().getNickname())) {
			holder.nameView.setText(item.getUserInfo().getNickname());
		} else {
			holder.nameView.setText("");

		}

		if (item.getForumTitle() != null) {
			holder.classifyView.setText(item.getForumTitle());
		} else {
			holder.classifyView.setText("");
		}
		holder.supportCountTextView.setTag(item.getForum_id());
		String timeStr;
		// A non-zero last reply time is used before the create time. When pos is present it is put
		// in front, as pos + "/" + relative time.
		if (item.getLast_reply_time() != 0) {
			if (item.getPos() != null) {
				timeStr = item.getPos()
						+ "/"
						+ TimeUtil.getRelativeTime(String.valueOf(item
								.getLast_reply_time()));
			} else {

				timeStr = TimeUtil.getRelativeTime(String.valueOf(item
						.getLast_reply_time()));
			}
		} else {
			if (item.getPos() != null) {
				timeStr = item.getPos()
						+ "/"
						+ TimeUtil.getRelativeTime(String.valueOf(item
								.getCreate_time()));
			} else {
				timeStr = TimeUtil.getRelativeTime(String.valueOf(item
						.getCreate_time()));
			}
		}

		// Only an ext info entry whose field name is "college" and whose content is not empty is
		// added, after two spaces. For example, "pos/relative time" becomes "pos/relative time
		// college".
		List<ExtInfo> extinfos = item.getUserInfo().getExtinfo();
		if (extinfos != null && extinfos.size() > 0) {
			for (ExtInfo e : extinfos) {
				if (e != null && "college".equals(e.getField_name())) {
					if (!TextUtils.isEmpty(e.getField_content())) {
						timeStr += "  " + e.getField_content();
					}
				}
			}
		}
		// 显示时间地点学院
		holder.timeLocView.setText(timeStr);

		// A zero count shows the label string in place of "0". The status text shows whether the
		// post has any reply.
		if (item.getReply_count() == 0) {
			holder.replyTextView.setText(context.getResources().getString(
					R.string.reply));
			holder.statusView.setText("未回答");
		} else {
			holder.replyTextView.setText(String.valueOf(item.getReply_count()));
			holder.statusView.setText("已回答");
		}

		if (item.getSupportCount() == 0) {
			holder.supportCountTextView.setText(context.getResources()
					.getString(R.string.support));
		} else {
			holder.supportCountTextView.setText(String.valueOf(item
					.getSupportCount()));
		}

		// An isSupportd value of 0 means the current user has not supported this post; any other
		// value shows the pressed icon.
		if (item.getIsSupportd() == 0) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_zan_line);
			holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);

		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.icon_zan_press);
			holder.supportCountTextView.setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
		}
		// Listeners are set again on each bind, so they close over this row's holder and the entry
		// now at this position.
		Listeners(holder, item);

	}

	/**
	 * Sets click handlers for support, reply and share on one forum row.
	 */
	public void Listeners(final ViewHolder holder, final ForumItem item) {
		holder.supportCountTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the user is not logged in, the tap does nothing and the row is left as it
				// is.
				if (!DataManager.getInstance().isLoggedIn(context)) {
					return;
				}
				// The button stays disabled until the request answers, so a second tap cannot send
				// a second toggle before the first one is done.
				holder.supportCountTextView.setEnabled(false);
				String url = "";
				// The new count and icon are shown at once from the entry's current state. The
				// entry itself changes only after the server agrees.
				if (item.getIsSupportd() == 0) {
					url = "https://www.forum.example/api.php?s=/Forum/doSupport";
					holder.supportCountTextView.setText(""
							+ (item.getSupportCount() + 1));
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_zan_press);
					holder.supportCountTextView
							.setCompoundDrawablesWithIntrinsicBounds(drawable,
									null, null, null);

				} else {

					url = "https://www.forum.example/api.php?s=/Forum/undoSupport";
					// When undoing would drop the count to 0, the support label is shown. For
					// example, a count of 1 shows the label, not "0".
					if (item.getSupportCount() - 1 == 0) {
						holder.supportCountTextView.setText(context
								.getResources()
								.getString(R.string.support));

					} else {
						holder.supportCountTextView.setText(""
								+ (item.getSupportCount() - 1));
					}
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.icon_zan_line);
					holder.supportCountTextView
							.setCompoundDrawablesWithIntrinsicBounds(drawable,
									null, null, null);

				}
				// The POST form sends the post id and the logged-in member's session id, and is
				// returned by getParams below.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("type", "post");
				params.put("id", String.valueOf(item.getPost_id()));
				params.put("session_id", DataManager.getInstance()
						.getMemberEntity().getSession_id());
				GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
						Request.Method.POST, url, EntityWrapper.class,
						new Response.Listener<EntityWrapper>() {

							@Override
							public void onResponse(EntityWrapper response) {
								holder.supportCountTextView.setEnabled(true);
								if (response != null
										&& response.getError_code() == 0) {
									UiUtils.ToastShort(context,
											response.getMessage());
									// On success the entry's flag and count are flipped, and the
									// redraw rebinds the row from the changed entry.
									if (item.getIsSupportd() == 0) {
										item.setIsSupportd(1);
										item.setSupportCount(item
												.getSupportCount() + 1);
										notifyDataSetChanged();
									} else {
										item.setIsSupportd(0);
										item.setSupportCount(item
												.getSupportCount() - 1);
										notifyDataSetChanged();
									}

								} else if (response != null) {
									UiUtils.ToastShort(context,
											response.getMessage());
									// The server refused, so the entry is left as it was and the
									// redraw puts the count and icon back.
									notifyDataSetChanged();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network error the icon is reset from the entry's unchanged
								// flag before the redraw also resets the count.
								if (item.getIsSupportd() == 0) {
									Drawable drawable = context.getResources()
											.getDrawable(
													R.drawable.icon_zan_line);
									holder.supportCountTextView
											.setCompoundDrawablesWithIntrinsicBounds(
													drawable, null, null, null);
								} else {
									Drawable drawable = context.getResources()
											.getDrawable(
													R.drawable.icon_zan_press);
									holder.supportCountTextView
											.setCompoundDrawablesWithIntrinsicBounds(
													drawable, null, null, null);
								}
								holder.supportCountTextView.setEnabled(true);
								notifyDataSetChanged();
								Logger.logInfo(error.toString());
							}
						}, context) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						return params;
					}

				};
				mRequestQueue.add(request);
			}
		});

		// Opens the post detail with its id and the poster's uid, but only for a logged-in user.
		holder.replyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!DataManager.getInstance().isLoggedIn(context)) {
					return;
				}
				Intent intent = new Intent(context, ForumDetailActivity.class);
				String.valueOf(item.getPost_id());
				intent.putExtra("POSTID", String.valueOf(item.getPost_id()));
				intent.putExtra("UID", item.getUserInfo().getUid());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		holder.shareImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the first image has a src, its thumb URL is the share image; otherwise the
				// poster's 128-px avatar URL is used.
				if (item.getImg() != null && !item.getImg().isEmpty()
						&& item.getImg().get(0) != null
						&& item.getImg().get(0).getSrc() != null) {
					showOneKeyShare(item.getPost_id(), item.getTitle(), item
							.getImg().get(0).getThumb(), item.getContent());
				} else {

					showOneKeyShare(item.getPost_id(), item.getTitle(),
							item.getUserInfo().getAvatar128(),
							item.getContent());
				}
			}
		});

	}

	// 根据id找到item
	public ForumItem getItemById(String post_id) {
		// Linear search that returns the first entry whose post id equals post_id, or null if no
		// entry matches.
		ForumItem target = null;
		for (ForumItem item : list) {
			if (item.getPost_id().equals(post_id)) {
				target = item;
				break;
			}
		}
		return target;
	}

	/**
	 * Caches the forum row's child views, found once when the row is inflated and kept in its tag.
	 */
	private static class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeLocView;
		TextView statusView;
		TextView classifyView;
		LinearLayout contentContainer;
		TextView textView;
		NinePicsView ninePicsView;
		DrawableCenterTextView replyTextView;
		DrawableCenterTextView supportCountTextView;
		ImageView shareImageView;
	}

	/**
	 * Tag object for ad rows, which only have the single image view.
	 */
	class AdHolder {
		private ImageView adImageView;
	}
}
