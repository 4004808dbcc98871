/*
 * Shows a grid of search tags whose labels and icons come from two parallel resource arrays, and
 * opens the tag search screen for the tapped cell. Each cell's height is a third of the screen
 * width less 100 dp. A tap records the cell position in index and sets isShow, which the adapter's
 * update callback reads to paint that cell black and the others white. The screen registers on the
 * default EventBus in onCreate and unregisters in onDestroy, and it closes itself when a
 * "loadFinish" post arrives.
 */
package com.drabevik.quavolia.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.MainTagSearchActivity;
import com.drabevik.quavolia.utils.DpUtils;
import com.drabevik.quavolia.widgets.MyGridView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChooseSearchTagActivity extends FragmentActivity{
	
	MyGridView gv;
	ImageButton ibClose;
	/**
	 * Highlight state written by the click listener and read by onUpdateView; isShow stays false
	 * until the first tap, so no cell is highlighted when the grid is first shown.
	 */
	boolean isShow = false;
	int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registration is needed for the loadFinish subscriber below to receive posts; onDestroy
		// undoes it.
		EventBus.getDefault().register(this);
		
		setContentView(R.layout.layout_choose_search_tag);
		
		gv = (MyGridView) findViewById(R.id.gv);
		ibClose = (ImageButton) findViewById(R.id.ibClose);
		
		ibClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		final GenericAdapter mAdapter = new GenericAdapter(ChooseSearchTagActivity.this);

		String[] texts = getResources().getStringArray(R.array.search_tag_text);
		// Icons are matched to labels by index, so this array must list its entries in the same
		// order as search_tag_text.
		TypedArray mTypedArray = getResources().obtainTypedArray(R.array.search_tag_icon);

		// Usable width in pixels; for example, on a 1080 px wide screen where 100 dp converts to
		// 300 px, this is 780.
		final int screenWidth = getResources().getDisplayMetrics().widthPixels - DpUtils.dip2px(ChooseSearchTagActivity.this, 100);
		
		for(int i = 0; i < texts.length; i++){
			final String text = texts[i];
			// Read into a final int now, because the TypedArray is recycled after the loop and
			// before any cell view is created; 1 is returned when the entry has no resource id.
			final int imageId = mTypedArray.getResourceId(i, 1);
			mAdapter.addDataHolder(new DataHolder(text){
				@Override
				public View onCreateView(Context context, int position, Object data) {
					View holderView = LayoutInflater.from(context).inflate(R.layout.choose_search_tag_item, null);
					View llImg = holderView.findViewById(R.id.llImg);
					ImageView ivTagImg = (ImageView) holderView.findViewById(R.id.ivTagImg);
					TextView tvTagName = (TextView) holderView.findViewById(R.id.tvTagName);
					
					// Cell height in pixels, with integer division dropping any remainder: 780 / 3
					// gives 260.
					int h = screenWidth / 3;
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h); 
					holderView.setLayoutParams(params);
					 
					// The views are stored in a fixed order (background, icon, label), which
					// onUpdateView relies on when it reads them back by index.
					ViewHolder holder = new ViewHolder(llImg,ivTagImg,tvTagName);
					holderView.setTag(holder);
					onUpdateView(context, position, holderView, data);
					return holderView;
				}

				@Override
				public void onUpdateView(Context context, int position, View view,
						Object data) {
					ViewHolder holder = (ViewHolder) view.getTag();
					View[] views = holder.getParams();
					View llImg = views[0];
					ImageView ivTagImg = (ImageView) views[1];
					TextView tvTagName = (TextView) views[2];
					
					String text = (String) data;
					// A label and icon are set only for a non-empty label.
					if(!TextUtils.isEmpty(text)){
						tvTagName.setText(text);
						ivTagImg.setImageResource(imageId);
					}
					
					Drawable tagWhite = getResources().getDrawable(R.drawable.bg_search_white);
					Drawable tagBlack = getResources().getDrawable(R.drawable.bg_search_black);
					// Runs for every cell each time the adapter is notified, so after a tap only
					// the cell at the recorded position turns black.
					if(isShow && index == position){
						llImg.setBackgroundDrawable(tagBlack);
					}else{
						llImg.setBackgroundDrawable(tagWhite);
					}
				}
			});
		}
		
		gv.setAdapter(mAdapter);
		mTypedArray.recycle();
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ChooseSearchTagActivity.this, MainTagSearchActivity.class);
				// Positions 0 to 8 map to fixed tag values, so this order must match the order of
				// the label array; a higher position sends no tag and leaves index unchanged.
				if(position == 0){
					intent.putExtra("tag", "Course");
					index = 0;
				}else if(position == 1){
					intent.putExtra("tag", "Org");
					index = 1;
				}else if(position == 2){
					intent.putExtra("tag", "University");
					index = 2;
				}else if(position == 3){
					intent.putExtra("tag", "Job");
					index = 3;
				}else if(position == 4){
					intent.putExtra("tag", "Company");
					index = 4;
				}else if(position == 5){
					intent.putExtra("tag", "Competition");
					index = 5;
				}else if(position == 6){
					intent.putExtra("tag", "Article");
					index = 6;
				}else if(position == 7){
					intent.putExtra("tag", "Video");
					index = 7;
				}else if(position == 8){
					intent.putExtra("tag", "Encyclopedia");
					index = 8;
				}
				
				// The highlight is set and the grid redrawn before the search screen starts.
				isShow = true;
				mAdapter.notifyDataSetChanged();
				startActivity(intent);
			}
		});
	
	}
	
	
	/**
	 * Closes this screen on any post tagged "loadFinish"; the string payload is ignored.
	 */
	@Subscriber(tag = "loadFinish")
    public void loadFinish(String str){
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}
	
	
}
