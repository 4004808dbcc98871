/*
 * Builds a home-page row with three vertically rotating tickers, fed from a MainHome's hot
 * entries, overseas newsflashes and community newsflashes, plus a button that opens
 * HiWorkActivity. onCreateView shows each list's first entry and starts a Handler loop. In that
 * loop an AnimatorThread runnable reposts itself every 4000 ms and sends a message whose handler
 * advances each ticker to entry time % size. Registered as each ticker's OnPageChangeListener, the
 * holder fills text and click targets in onPageSelected according to its type value. stopAnim ends
 * the loop; until it is called, the runnable keeps rescheduling itself.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.fragment.find.EncyclopediaDetailFragment2;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainHome;
import com.drabevik.quavolia.manager.entity.OverseasNewsflash;
import com.drabevik.quavolia.widgets.AutoVerticalScrollView;

import java.util.ArrayList;

public class MainHotWordDataHolder extends DataHolder implements AutoVerticalScrollView.OnPageChangeListener {

	private AutoVerticalScrollView avSv;
	private AutoVerticalScrollView avSvSchool;
	private AutoVerticalScrollView avSvCommunity;
	private AnimatorHandler handler;
	private Context mContext;
	/**
	 * Index of the next entry to show; it starts at 1 because entry 0 is set in onCreateView, and
	 * one counter is shared by all three lists.
	 */
	private int time = 1;
	/**
	 * Kept so stopAnim can remove the pending post.
	 */
	private Runnable runnableRef;
	private ArrayList<MainHome.HotWord> hotWords;
	private ArrayList<OverseasNewsflash> overseasNewsflashes;
	private ArrayList<MainHome.CommunityNewsflash> communityNewsflashes;
	
	public MainHotWordDataHolder(Object data, int type) {
		super(data, type);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		mContext = context;
		MainHome mainHome = (MainHome)data;
		hotWords = mainHome.hot_entry_list;
		overseasNewsflashes = mainHome.hot_overseas_newsflash_list;
		communityNewsflashes = mainHome.community_newsflash_list;
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_main_hot_word_item, null);
		avSv = (AutoVerticalScrollView)view.findViewById(R.id.avSv);
		avSvSchool = (AutoVerticalScrollView)view.findViewById(R.id.avSvSchool);
		avSvCommunity = (AutoVerticalScrollView)view.findViewById(R.id.avSvCommunity);
		
		
		avSv.addOnPageChangeListener(this);
		avSvSchool.addOnPageChangeListener(this);
		avSvCommunity.addOnPageChangeListener(this);
		
		// Only non-empty lists get a first entry; a null or empty list leaves its ticker as
		// inflated.
		if (hotWords != null && !hotWords.isEmpty()) {
			avSv.setText(hotWords.get(0), true);
		}
		if (overseasNewsflashes != null && !overseasNewsflashes.isEmpty()) {
			avSvSchool.setText(overseasNewsflashes.get(0), true);
		}
		if (communityNewsflashes != null && !communityNewsflashes.isEmpty()) {
			avSvCommunity.setText(communityNewsflashes.get(0), true);
		}
		
		// Rotate the lists to their next entries every four seconds.
		if (hotWords != null || overseasNewsflashes != null || communityNewsflashes != null) {
			time = 1;
			runnableRef = new AnimatorThread();
			// The Handler is bound to the Looper of the thread running onCreateView, so
			// handleMessage and the reposts run there. The loop starts even if the non-null lists
			// are empty, because handleMessage skips any list with fewer than two entries.
			handler = new AnimatorHandler();
			handler.postDelayed(runnableRef, 4000);
		}
		
		View ivFile = view.findViewById(R.id.ivFile);
		ivFile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HiWorkActivity.class);
				context.startActivity(intent);
			}
		});
		
		return view;
		
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		
	}
	
	/**
	 * Each message moves every list with more than one entry on by one: with 3 hot words, time
	 * values 1, 2, 3, 4 show indexes 1, 2, 0, 1. A one-entry list stays on the entry set in
	 * onCreateView.
	 */
	private class AnimatorHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (hotWords != null && hotWords.size() > 1) {
				avSv.next();
				avSv.setText(hotWords.get(time % hotWords.size()), false);
			}
			if (overseasNewsflashes != null && overseasNewsflashes.size() > 1) {
				avSvSchool.next();
				avSvSchool.setText(overseasNewsflashes.get(time % overseasNewsflashes.size()), false);
			}
			if (communityNewsflashes != null && communityNewsflashes.size() > 1) {
				avSvCommunity.next();
				avSvCommunity.setText(communityNewsflashes.get(time % communityNewsflashes.size()), false);
			}
			++time;
		}
	}
	
	private class AnimatorThread implements Runnable {
		
		@Override
		public void run() {
			// A null handler means stopAnim has run, and the check keeps the runnable from posting
			// again.
			if (handler != null) {
				handler.sendEmptyMessage(0);
				// Reposting itself after each message keeps the 4000 ms cycle going until stopAnim
				// removes it.
				handler.postDelayed(this, 4000);
			}
		}
	}

	@Override
	public void onPageSelected(View view, Object param, int type) {
		// type selects how param is cast: 1 a HotWord, 2 an OverseasNewsflash, 3 a
		// CommunityNewsflash; any other value leaves the view unchanged. The click listener is
		// replaced on each call, so it always targets the entry shown.
		if (type == 1) {
			final MainHome.HotWord hotWord = (MainHome.HotWord)param;
			TextView tvHotWordOne = (TextView)view.findViewById(R.id.tvHotWordOne);
			tvHotWordOne.setText(hotWord.name);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens GenericActivity on EncyclopediaDetailFragment2 with the hot word id
					// and an empty title.
					Action action = new Action();
					action.type = EncyclopediaDetailFragment2.class.getSimpleName();
					action.put("id", hotWord.id);

					Intent intent = new Intent(mContext, GenericActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", "");
					intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
					intent.putExtra("android.intent.extra.ACTION", action);
					mContext.startActivity(intent);
				}
			});
		} else if (type == 2) {
			final OverseasNewsflash overseasNewsflash = (OverseasNewsflash)param;
			TextView tvHotSchool = (TextView)view.findViewById(R.id.tvHotSchool);
			tvHotSchool.setText(overseasNewsflash.title);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the newsflash's content_url in WebViewActivity under a fixed title.
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("title", "招生快报");
					intent.putExtra("url", overseasNewsflash.content_url);
					mContext.startActivity(intent);
				}
			});
		} else if (type == 3) {
			final MainHome.CommunityNewsflash communityNewsflash = (MainHome.CommunityNewsflash)param;
			TextView tvHotCommunity = (TextView)view.findViewById(R.id.tvHotCommunity);
			// The text is the nickname, if any, followed by a fixed phrase for topic or post; a
			// topic also gets its title between # marks, and any other type shows the nickname
			// alone.
			StringBuilder stringBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(communityNewsflash.nickname)) {
				stringBuilder.append(communityNewsflash.nickname);
			}
			if ("topic".equals(communityNewsflash.type)) {
				stringBuilder.append("参与了话题");
				if (!TextUtils.isEmpty(communityNewsflash.title)) {
					stringBuilder.append("#");
					stringBuilder.append(communityNewsflash.title);
					stringBuilder.append("#");
				}
			} else if ("post".equals(communityNewsflash.type)) {
				stringBuilder.append("发布了一条帖子");
			}
			tvHotCommunity.setText(stringBuilder.toString());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the forum detail for the entry's id, passing its title as the
					// community extra.
					Intent intent = new Intent(mContext, ForumDetailActivity.class);
					intent.putExtra("POSTID", communityNewsflash.id);
					intent.putExtra("community", communityNewsflash.title);
					mContext.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Ends the rotation loop and nulls handler so AnimatorThread cannot repost; a second call does
	 * nothing.
	 */
	public void stopAnim() {
		if (handler != null && runnableRef != null) {
			handler.removeCallbacks(runnableRef);
			handler = null;
			runnableRef = null;
		}
	}
}
