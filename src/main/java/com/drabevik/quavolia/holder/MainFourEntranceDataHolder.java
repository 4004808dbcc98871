/*
 * Builds a home-list row with two entrance buttons and two vertically scrolling news tickers that
 * advance every four seconds. onCreateView splits the newsflash list between the two tickers,
 * shows each list's first item, and posts AnimatorThread on an AnimatorHandler. Each run sends a
 * message and posts itself again; handleMessage moves each ticker that has more than one item to
 * the entry at time modulo its size. The tickers call onPageSelected, which binds a title and
 * opens its URL on tap, and stopAnim ends the cycle by removing the pending runnable.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.MainEntity;
import com.drabevik.quavolia.manager.entity.OverseasNewsflash;
import com.drabevik.quavolia.widgets.AutoVerticalScrollView;

import java.util.ArrayList;
import java.util.List;

public class MainFourEntranceDataHolder extends DataHolder implements AutoVerticalScrollView.OnPageChangeListener {

	AutoVerticalScrollView avFirst;
	AutoVerticalScrollView avSecond;
	List<OverseasNewsflash> first = new ArrayList<OverseasNewsflash>();
	List<OverseasNewsflash> second = new ArrayList<OverseasNewsflash>();
	private AnimatorHandler handler;
	private Runnable runnableRef;
	private Context mContext;
	/**
	 * Index of the next entry to show, shared by both tickers. It starts at 1 because entry 0 is
	 * shown when the views are built.
	 */
	private int time = 1;

	public MainFourEntranceDataHolder(Object data, int type) {
		super(data, type);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		// Kept for onPageSelected, whose click listener needs a context to start the web screen.
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_four_entrance_item, null);
		final MainEntity mainEntity = (MainEntity) data;
		avFirst =  (AutoVerticalScrollView) view.findViewById(R.id.avFirst);
		avSecond =  (AutoVerticalScrollView) view.findViewById(R.id.avSecond);
		avFirst.addOnPageChangeListener(this);
		avSecond.addOnPageChangeListener(this);
		ArrayList<OverseasNewsflash> overseasNewsflashs = mainEntity.hot_overseas_newsflash_list;
		if (overseasNewsflashs != null && !overseasNewsflashs.isEmpty()) {
			for (int i = 0; i < overseasNewsflashs.size(); i++) {
				// Items alternate between the tickers. Example: five items A–E give first = A, C,
				// E and second = B, D.
				if (i % 2 == 0) {
					first.add(overseasNewsflashs.get(i));
				} else {
					second.add(overseasNewsflashs.get(i));
				}
			}
			
			if (first != null && !first.isEmpty()) {
				avFirst.setText(first.get(0), true);
			}
			
			if (second != null && !second.isEmpty()) {
				avSecond.setText(second.get(0), true);
			}
		}
		
		if (second != null || first != null) {
			time = 1;
			// The first tick comes 4000 ms after creation. The Handler is built with no Looper
			// argument, so it uses the Looper of the thread that calls onCreateView.
			runnableRef = new AnimatorThread();
			handler = new AnimatorHandler();
	        handler.postDelayed(runnableRef, 4000);
		}

		// 我要留学
		View rlTwo = view.findViewById(R.id.rlTwo);
		rlTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Action action = new Action();
				action.type = "OrgCountryUniversity";
				Intent intent = new Intent(context, GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME", "我要留学");
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				intent.putExtra("android.intent.extra.ACTION", action);
				context.startActivity(intent);
			}
		});

		// 机构
		View ivfoundOrg = view.findViewById(R.id.ivfoundOrg);
		ivfoundOrg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Action action = new Action();
				action.type = "FindOrg";
				action.put("MainEntity", mainEntity);
				Intent intent = new Intent(context, GenericActivity.class);
				intent.putExtra("android.intent.extra.TITLE_NAME", "一键找机构");
				intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
				intent.putExtra("android.intent.extra.ACTION", action);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		int h = context.getResources().getDimensionPixelSize(R.dimen.layout_four_entrance_item_height);
		// Fixed row height from a dimension resource, at full width.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {

	}

	@Override
	public void onPageSelected(View view, Object param, int type) {
		// param must be an OverseasNewsflash and the view must contain tvContent. The listener is
		// set again on each selection, so a tap opens the item currently shown.
		final OverseasNewsflash overseasNewsflash = (OverseasNewsflash) param;
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(overseasNewsflash.title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("title","招生快报");
				intent.putExtra("url", overseasNewsflash.content_url);
				mContext.startActivity(intent);
			}
		});
	}
	
	private class AnimatorThread implements Runnable {
        public void run() {
            // Once stopAnim nulls the handler, a run that has already started neither sends a
            // message nor posts itself again.
            if (null != handler) {
                handler.sendEmptyMessage(0);
                handler.postDelayed(this, 4000);
            }
        }
    }
	
	private class AnimatorHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
        	// A ticker with zero or one item is not advanced, but time still increases, and time %
        	// size keeps the index in range. Example: with 3 items, ticks show indexes 1, 2, 0, 1.
        	if (first != null && first.size() > 1) {
        		avFirst.next();
				avFirst.setText(first.get(time % first.size()), false);
        	}
        	if (second != null && second.size() > 1) {
        		avSecond.next();
				avSecond.setText(second.get(time % second.size()), false);
        	}
        	time++;
        }
    };
    
    public void stopAnim() {
    	// Removes the pending runnable before nulling both fields. A second call does nothing
    	// because of the null check.
    	if (handler != null && runnableRef != null) {
    		handler.removeCallbacks(runnableRef);
    		handler = null;
    		runnableRef = null;
    	}
    }
}
