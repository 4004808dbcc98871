/*
 * A flow layout that shows a forum post's images as tiles, with a voice-clip badge on the first
 * tile when the post has a sound. An addImages overload records the post, its images and its
 * sound, and refreshData rebuilds the tiles from those fields. A single image is sized by
 * BitmapUtils, several images become squares one third of the available width, and a post with no
 * images gets one small tile for the voice badge. Tapping a tile opens the album browser at that
 * image. Tapping the view itself opens the post's detail screen unless setEnd(true) was called.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.AlbumBrowserActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.quavolia.model.entity.ForumDetailItem;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.Sound;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.utils.VoiceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NinePicsView extends FlowLayout {

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private int screenWidth;
	private List<Img> imgs;
	private Context context;
	private Sound sound;
	private String url;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animationDrawable;
	private boolean isEnd = false;//是否为详情页
	/**
	 * In dp; subtracted from the screen width before tiles are sized, so set it before addImages.
	 */
	private int otherSize = 0;
	private ForumItem item;
	private ForumDetailItem detailItem;
	
	public NinePicsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		// Caches in memory and on disk and decodes to RGB_565, which uses 16 bits per pixel
		// instead of ARGB_8888's 32.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY).build();
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isEnd){
					String mPost_id = null;
					String mUid = null;
					if(item != null){
						mPost_id = String.valueOf(item.getPost_id());
						mUid = item.getUserInfo().getUid();
					}
					// Checked after item, so detailItem's post id and uid win when both are set.
					// With neither set, the post id stays null and nothing opens.
					if(detailItem != null){
						mPost_id = String.valueOf(detailItem.getPost_id());
						mUid = detailItem.getUserInfo().getUid();
					}
					if(!TextUtils.isEmpty(mPost_id)){
						Intent intent = new Intent(context,
								ForumDetailActivity.class);
						intent.putExtra("POSTID", mPost_id);
						intent.putExtra("UID", mUid);
						context.startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * The player and animation are kept for handleVoice, which replaces them.
	 */
	public void addImages(ForumItem item,AnimationDrawable animationDrawable, MediaPlayer mediaPlayer) {
		this.animationDrawable = animationDrawable;
		this.mediaPlayer = mediaPlayer;
		this.item = item;
		this.imgs = item.getImg();
		this.sound = item.getSound();
		
		refreshData();
	}
	
	public void setOtherSize(int size){
		otherSize = size;
	}
	
	/**
	 * Clears old tiles first, so repeated calls don't stack. Example: a 1080 px screen with
	 * otherSize 20 dp at density 3 removes 60 px, giving (1080 - 60) / 3 = 340 px tiles.
	 */
	public void refreshData() {
		removeAllViews();
		int width = (getResources().getDisplayMetrics().widthPixels - DpUtils
				.dip2px(context, otherSize)) / 3;
		int index = 0;
		// No images: one tile with a null image at index 0, which can still carry the voice badge.
		if (imgs == null || imgs.size() == 0){
			findView(0, null, index);
		}else if (imgs.size() == 1) {
			findView(width, imgs.get(0), index);
		} else {
			// index counts up so each tile opens the browser at its own image.
			for (Img img : imgs) {
				findView(width, img, index++);
			}
		}
	}
		
	public void addImages(ForumDetailItem item,AnimationDrawable animationDrawable, MediaPlayer mediaPlayer) {
		this.animationDrawable = animationDrawable;
		this.mediaPlayer = mediaPlayer;
		this.detailItem = item;
		this.imgs = item.getImg();
		this.sound = item.getSound();
		
		refreshData();
	}
	
	/**
	 * Leaves the previously stored player and animation untouched.
	 */
	public void addImages(ForumDetailItem item) {
		this.detailItem = item;
		this.imgs = item.getImg();
		this.sound = item.getSound();
		
		refreshData();
	}
	
	public void findView(int width, Img img, int index) {
		View view = inflater
				.inflate(R.layout.view_forum_pic_item, null);
		ImageView iv_image = (ImageView) view
				.findViewById(R.id.item_forum_image);
		View v_layout = view.findViewById(R.id.item_voice_layout);
		ImageView iv_voice = (ImageView) view
				.findViewById(R.id.item_voice_img);
		TextView tv_voice = (TextView) view
				.findViewById(R.id.item_voice_text);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tile's index is captured here, so each tile opens the browser at its own
				// position.
				handleImage(index);
			}
		});
		// Only the first tile carries the badge, and its tap plays the clip through VoiceUtil with
		// that tile's icon.
		if (sound != null && index == 0) {
			url = sound.getUrl();
			tv_voice.setText(sound.getDuration() + "\"");
			v_layout.setVisibility(View.VISIBLE);
			v_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VoiceUtil.play(iv_voice, sound.getUrl(), context);
				}
			});
		} else {
			v_layout.setVisibility(View.GONE);
		}

		if (img == null) {
			iv_image.setVisibility(View.GONE);
			// A voice-only tile has its image hidden and a fixed size of 80 by 48 dp.
			addView(view, DpUtils.dip2px(context, 80),
					DpUtils.dip2px(context, 48));
		} else if (imgs.size() == 1) {
			imageLoader.displayImage(img.getThumb(), iv_image, options);
			// A lone image is sized from its own recorded size, the available width and whether a
			// voice badge is present.
			int[] newSize = BitmapUtils.getThumbnailSize(img.getSize(),
					screenWidth - DpUtils.dip2px(context, otherSize),
					(sound != null));
			addView(view, newSize[0], newSize[1]);
		} else {
			imageLoader.displayImage(img.getThumb(), iv_image, options);
			// Each image in a group gets a square tile of the computed third-width.
			addView(view, width, width);
		}
	}
	
	/**
	 * Plays a clip from its URL: frees any earlier player, prepares a new one asynchronously and
	 * shows a loading animation. Playback begins in onPrepared. An empty URL does nothing.
	 */
	public void handleVoice(final ImageView iv_voice, String url) {
		if (TextUtils.isEmpty(url))
			return;
		Uri uri = Uri.parse(url);

		try {
			// Stopping and releasing the old player first keeps only one player alive at a time.
			if (mediaPlayer != null && mediaPlayer.isPlaying())
				mediaPlayer.stop();
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(context, uri);

			if (mediaPlayer != null) {
				mediaPlayer.prepareAsync();

				iv_voice.setImageDrawable(context.getResources().getDrawable(
						R.drawable.lloading));
				animationDrawable = (AnimationDrawable) iv_voice.getDrawable();
				// Starting through post runs the animation on the view's message queue rather than
				// directly, after the drawable has been set on the view.
				iv_voice.post(new Runnable() {
					@Override
					public void run() {
						animationDrawable.start();
					}
				});
			}
		} catch (IllegalArgumentException e) {
			// Every failure path releases the player and sets it to null, which skips the listener
			// setup below.
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (SecurityException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		} catch (IOException e) {
			e.printStackTrace();
			releaseFailedPlayer();
		}

		if (mediaPlayer != null) {
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.i("xeno", "onComplete");
							// Stops the field player rather than mp. Frame 2 of the animation is
							// left showing as the resting image.
							mediaPlayer.stop();
							if (animationDrawable != null) {
								animationDrawable.stop();
								animationDrawable.selectDrawable(2);
							}
						}
					});
		}
	}
	
	private void releaseFailedPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Clears the failed player so later calls start fresh, then tells the user with a short
		// toast.
		Toast.makeText(context, "语音无法播放", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The browser gets a 1-based position: the third tile (index 2) sends 3. Full-size sources and
	 * thumbnails are sent as two lists in the same order.
	 */
	public void handleImage(int index) {
		// a post with only a voice clip has no images to browse
		if (imgs == null || imgs.isEmpty())
			return;
		Intent intent = new Intent(context, AlbumBrowserActivity.class);
		intent.putExtra(
				"ARG_CURRENT_POSITION",
				index + 1);
		ArrayList<String> uriList = new ArrayList<String>();
		ArrayList<String> bitmaps = new ArrayList<String>();
		for (Img img : imgs) {
			uriList.add(img.getSrc());
			bitmaps.add(img.getThumb());
		}
		intent.putExtra("ARG_URL",
				uriList);
		intent.putExtra("bitmap", bitmaps);
		context.startActivity(intent);
	}
	
	/**
	 * true on the detail page, where tapping the view must not reopen the same post.
	 */
	public void setEnd(boolean isEnd){
		this.isEnd = isEnd;
	}
}
