/*
 * Shows a full-screen popup for choosing forum tags. It holds an upper, drag-reorderable grid of
 * chosen tags and a lower grid of the remaining ones. Tapping a lower tag moves it up, removing an
 * upper tag moves it down, and each such change or reorder step writes the chosen list as JSON to
 * preferences. The constructor reads that JSON back, or falls back to four default tags with ids
 * -1, -4, -2 and -3. Selecting a chosen tag reports its id to OnCheckTypeListener and closes the
 * window.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.ForumTabTagAdapter;
import com.drabevik.quavolia.adapter.ForumTabWindowRcvLocalAdapter;
import com.drabevik.quavolia.adapter.callback.ForumTabWindowRcvLocalTouchCallback;
import com.quavolia.model.entity.CourseTypeItem;
import com.drabevik.quavolia.utils.AutoSizeGridLayoutManager;
import com.quavolia.model.utils.PrefUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ForumTabWindow extends PopupWindow {
	private Context mContext;
	private ForumTabTagAdapter mAdapter;
	private MyGridView mForumTagGridView;
	private ForumTabWindowRcvLocalAdapter adapter;
	private ItemTouchHelper touchHelper;
	private OnCheckTypeListener onCheckTypeListener;
	private ImageView iv_up;
	private TextView tv_complete;
	private RecyclerView rcv_local;

	/**
	 * Chosen tags, handed to the RecyclerView's adapter and persisted under the key
	 * "forumTypeItems_local".
	 */
	private List<CourseTypeItem> forumTypeItems_local = new ArrayList<CourseTypeItem>();
	/**
	 * Tags not yet chosen, shown in the lower grid through ForumTabTagAdapter.
	 */
	private List<CourseTypeItem> forumTypeItems_remote = new ArrayList<CourseTypeItem>();

	private int field_type = -1;

	public ForumTabWindow(Context context) {
		super(context);
		mContext = context;
		ArrayList<CourseTypeItem> localTags = loadLocalTags();
		// Gson yields null when nothing is stored, so both a missing and an empty saved list fall
		// back to the defaults.
		if (localTags==null||localTags.size()==0) {
			localTags=new ArrayList<CourseTypeItem>();
			localTags.add(new CourseTypeItem(-1, "最新"));
			localTags.add(new CourseTypeItem(-4, "热门"));
			localTags.add(new CourseTypeItem(-2, "未回答"));
			localTags.add(new CourseTypeItem(-3, "已回答"));
		}
		
		forumTypeItems_local.addAll(localTags);
		initWindow();
	}
	
	private ArrayList<CourseTypeItem> loadLocalTags() {
		String forumTypes=PrefUtil.getString("forumTypeItems_local");
		// The TypeToken keeps CourseTypeItem as the element type, so Gson builds real items rather
		// than generic maps.
		Type listType = new TypeToken<ArrayList<CourseTypeItem>>(){}.getType();
		ArrayList<CourseTypeItem> localTags = new Gson().fromJson(forumTypes, listType);
		return localTags;
	}

	private void initWindow() {
		View localLayoutView = LayoutInflater.from(mContext).inflate(
				R.layout.view_forum_tab, null);
		LinearLayout lyt_content = (LinearLayout) localLayoutView
				.findViewById(R.id.lyt_content);
		lyt_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the content area leaves drag mode.
				adapter.setDragFlag(false);
			}
		});
		setContentView(localLayoutView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		// A fully transparent colour. The window still gets a background drawable, which
		// outside-touch dismissal relies on.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.drawerWindowAnim);

		mForumTagGridView = (MyGridView) localLayoutView
				.findViewById(R.id.gridview);
		mAdapter = new ForumTabTagAdapter(mContext, forumTypeItems_remote);
		mForumTagGridView.setAdapter(mAdapter);
		mForumTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The tapped tag is appended to the end of the chosen list, then removed from the
				// remote one, and the new order is saved.
				CourseTypeItem forumTypeItem = forumTypeItems_remote
						.get(position);
				forumTypeItems_local.add(forumTypeItem);
				adapter.notifyDataChanged();// 有数据改变
				forumTypeItems_remote.remove(forumTypeItem);
				mAdapter.notifyDataSetChanged();
				saveForumTypeItems_local();
			}
		});

		rcv_local = (RecyclerView) localLayoutView
				.findViewById(R.id.rcv_local);
		rcv_local.setHasFixedSize(true);
		adapter = new ForumTabWindowRcvLocalAdapter(ForumTabWindow.this,
				forumTypeItems_local, new ForumTabWindowRcvLocalAdapter.OnStartDragListener() {
					@Override
					public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
						// touchHelper is assigned further down; that is fine because drags start
						// only after the window is built.
						touchHelper.startDrag(viewHolder);
					}

					@Override
					public void onMove(int fromPosition, int toPosition) {
						// Saves after every move step, so the stored order follows each drag.
						saveForumTypeItems_local();
					}
				});
		// Lays the chosen tags out three per row.
		AutoSizeGridLayoutManager mLayoutManager = new AutoSizeGridLayoutManager(
				mContext, 3, adapter);
		rcv_local.setLayoutManager(mLayoutManager);
		rcv_local.setAdapter(adapter);
		rcv_local.invalidate();
		// The touch callback drives moves and drags through the same adapter that displays the
		// chosen list.
		ItemTouchHelper.Callback callback = new ForumTabWindowRcvLocalTouchCallback(adapter);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(rcv_local);

		adapter.setOnItemClickListener(new ForumTabWindowRcvLocalAdapter.OnItemClickListener() {
			@Override
			public void onTypeRemove(int position) {
				// The reverse of a grid tap: the tag leaves the chosen list, is appended to the
				// remote grid, and the remaining chosen list is saved.
				CourseTypeItem forumTypeItem = forumTypeItems_local
						.get(position);
				forumTypeItems_local.remove(position);
				adapter.notifyDataChanged();// 有数据改变
				forumTypeItems_remote.add(forumTypeItem);
				mAdapter.notifyDataSetChanged();
				saveForumTypeItems_local();
			}

			@Override
			public void onTypeSlected(int position) {
				// The listener is optional; the window closes and drag mode ends either way.
				if (onCheckTypeListener != null) {
					CourseTypeItem forumTypeItem = forumTypeItems_local
							.get(position);
					onCheckTypeListener.onTypeChecked(forumTypeItem.getId());
				}
				dismiss();
				adapter.setDragFlag(false);
			}
		});

		iv_up = (ImageView) localLayoutView.findViewById(R.id.iv_up);
		iv_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				adapter.setDragFlag(false);
			}
		});

		tv_complete = (TextView) localLayoutView
				.findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setDragFlag(false);
			}
		});

		// Tapping the v_dismiss area closes the window without ending drag mode.
		localLayoutView.findViewById(R.id.v_dismiss).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

	/**
	 * Toggles the window below parent, shifted right by half its layout width: 200 gives 100,
	 * while MATCH_PARENT (-1) gives -1 / 2 = 0.
	 */
	public void showPopupWindow(View parent) {
		adapter.getChoosedType();
		if (!isShowing()) {
			showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			dismiss();
		}
	}

	public void setType(int type) {
		field_type = type;
	}

	public void setForumTypeItems(List<CourseTypeItem> forumTypeItems) {
		// Clearing first makes repeated calls replace the remote tags instead of adding to them.
		this.forumTypeItems_remote.clear();
		// This changes the caller's list in place, and removeAll matches items through
		// CourseTypeItem.equals.
		forumTypeItems.removeAll(this.forumTypeItems_local);
		this.forumTypeItems_remote.addAll(forumTypeItems);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Serialises the whole chosen list in its current order, overwriting the stored value.
	 */
	private void saveForumTypeItems_local() {
		String json = new Gson().toJson(this.forumTypeItems_local);
		PrefUtil.setString("forumTypeItems_local", json);
		
	}

	public void setOnCheckTypeListener(
			OnCheckTypeListener onCheckTypeListener) {
		this.onCheckTypeListener = onCheckTypeListener;
	}

	public interface OnCheckTypeListener {
		public void onTypeChecked(int typeId);
	}

	/**
	 * True shows the complete button and hides the up arrow, and false does the reverse; a null
	 * flag throws on unboxing.
	 */
	public void setMode(Boolean flag) {
		if (flag) {
			tv_complete.setVisibility(View.VISIBLE);
			iv_up.setVisibility(View.GONE);
		} else {
			tv_complete.setVisibility(View.GONE);
			iv_up.setVisibility(View.VISIBLE);
		}

	}
}
