/*
 * A full-screen, dimmed popup that lists Inspiration entries. Tapping a row marks it selected in
 * the adapter, passes that entry's id and value to the select listener, then closes the window.
 * Tapping the container around the list also closes it. addList feeds the same entries to both
 * recommendList and the adapter, and tap positions are looked up in recommendList, so the two must
 * stay in the same order.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.GalleryClassifyAdapter;
import com.quavolia.model.entity.Inspiration;

import java.util.ArrayList;
import java.util.List;

public class GalleryRecommendTabWindow extends PopupWindow {

	private LinearLayout lyt_gallery_popwindow ;
	private ListView lv_tab_recommend;
	private Context mContext;
	private GalleryClassifyAdapter mAdapter;
	
	private OnRecommendWindowDismissListener mDismissListener = null;
	private OnRecommendSelectListener mSelectedListener = null;
	
	/**
	 * Mirrors the adapter's rows in order, so a tapped position indexes the matching Inspiration.
	 */
	private List<Inspiration> recommendList = new ArrayList<Inspiration>();
	
	public GalleryRecommendTabWindow(Context context){
		super(context);
		mContext = context;
		initWindow();
	}
	
	private void initWindow(){
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_gallery_classify, null);
		setContentView(contentView);
		// Filling the parent lets the translucent background cover the whole screen behind the
		// list.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT); 
		setHeight(ViewGroup.LayoutParams.FILL_PARENT); 
		setFocusable(true); 
		setOutsideTouchable(true); 
		update(); 

		// Semi-transparent black (alpha 0x66 out of 0xFF, about 40%) dims whatever lies behind the
		// popup.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000")); 
		setBackgroundDrawable(dw); 
		setAnimationStyle(R.style.drawerWindowAnim);
		
		lyt_gallery_popwindow = (LinearLayout) contentView.findViewById(R.id.lyt_gallery_popwindow);
		lv_tab_recommend = (ListView) contentView.findViewById(R.id.lv_tab_gallery);
		mAdapter = new GalleryClassifyAdapter(mContext);
		lv_tab_recommend.setAdapter(mAdapter);
		
		lv_tab_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				
				// The select listener is called without a null check, so it must be set before any
				// row can be tapped. The row is marked selected before the list is redrawn and the
				// window closes.
				mAdapter.setSelectPosition(position);
				mSelectedListener.onRecommendTypeSelect(recommendList.get(position).getId(),recommendList.get(position).getValue());
				mAdapter.notifyDataSetChanged();
				dismiss();
			}
			
		});
		
		// The container surrounds the list, so a tap beside the rows closes the window without
		// choosing one.
		lyt_gallery_popwindow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Shows the window if hidden and hides it if shown. The x offset is half of the anchor's
	 * layout-param width, so a width of 200 px gives an offset of 100. A MATCH_PARENT (-1) or
	 * WRAP_CONTENT (-2) width gives 0 or -1.
	 */
	public void showPopupWindow(View parent) {  
	    if (!this.isShowing()) {  
	        this.showAsDropDown(parent, parent.getLayoutParams().width/2, 0);  
	      
	    } else {  
	        this.dismiss();  
	    }  
	}  
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	

	/**
	 * Appends rather than replaces, so passing the same list twice shows every entry twice.
	 */
	public void addList(List<Inspiration> list) {
		recommendList.addAll(list);
		mAdapter.addList(list);
	}
	
	
	public void setOnWindowDismissListener(OnRecommendWindowDismissListener listener){
		mDismissListener = listener;
	}
	
	public void setOnRecomendSelectListner(OnRecommendSelectListener listener){
		mSelectedListener = listener;
	}
	
	public static interface OnRecommendWindowDismissListener {

		void onRecommendWindowDismiss(int type,int state,String id);
	}

	public static interface OnRecommendSelectListener {

		void onRecommendTypeSelect(String id,String value);
	}
	
	public int getCount() {
		return recommendList.size();
	}
}
