/*
 * A full-screen drop-down popup for arranging home tabs between two lists: forumTypeItems_local,
 * the chosen tabs shown in a draggable four-column RecyclerView, and forumTypeItems_remote, the
 * other tabs shown in a grid. Tapping a grid tab moves it into the chosen list, and tapping remove
 * on a chosen tab moves it back. Every such move, reorder or removal rewrites the chosen list to
 * preferences through saveForumTypeItems_local. Both lists are filled by setForumTypeItems after
 * construction, and the adapters are built over these same list objects, so each change is
 * followed by a notify call. Picking a chosen tab stores its id under "selected_type" and closes
 * the popup.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.ForumTabTagAdapter;
import com.drabevik.quavolia.adapter.HomeTabWindowRcvLocalAdapter;
import com.drabevik.quavolia.adapter.callback.ForumTabWindowRcvLocalTouchCallback;
import com.drabevik.quavolia.utils.AutoSizeGridLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeTabWindow extends PopupWindow {
    private Context mContext;
    private ForumTabTagAdapter mAdapter;
    private MyGridView mForumTagGridView;
    /**
     * The RecyclerView adapter is built over this same list, so any edit here must be followed by
     * adapter.notifyDataChanged().
     */
    public List<CourseTypeItem> forumTypeItems_local = new ArrayList<>();
    private List<CourseTypeItem> forumTypeItems_remote = new ArrayList<>();
    TextView tvSortLable;
    private int field_type = -1;
    private RecyclerView rcv_local;
    private HomeTabWindowRcvLocalAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * True only while the toggle shows "完成", meaning edit mode; set by the tv_complete listener
     * and cleared in showPopupWindow.
     */
    public boolean isEdit;
    private int count = 0;
    private TextView tv_complete;

    public HomeTabWindow(Context context) {
        super(context);
        mContext = context;
        count = 1;
        initWindow();
    }

    /**
     * Reads the saved chosen-tab JSON back into a list. Gson gives null for a null string, and a
     * null or empty result is returned as is. With saved ids [3, -100, 8, -100] the result is [3,
     * 8, -100].
     */
    public ArrayList<CourseTypeItem> getLocalTabs() {
        String json = PrefUtil.getString("CourseTypeItems_local");
        Type listType = new TypeToken<ArrayList<CourseTypeItem>>() {
        }.getType();
        ArrayList<CourseTypeItem> tabs = new Gson().fromJson(json, listType);
        if (null != tabs && !tabs.isEmpty()) {
            // only the first tab with id -100 is dropped
            for (Iterator<CourseTypeItem> it = tabs.iterator(); it.hasNext(); ) {
                CourseTypeItem typeItem = it.next();
                if (typeItem.getId() == -100) {
                    it.remove();
                    break;
                }
            }
        }
        return tabs;

    }

    private void initWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_forum_tab, null);
        LinearLayout lyt_content = (LinearLayout) contentView.findViewById(R.id.lyt_content);
        // Tapping the content background only turns off dragging in the adapter; isEdit and the
        // toggle text keep their current state.
        lyt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setDragFlag(false);
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.drawerWindowAnim);
        mForumTagGridView = (MyGridView) contentView.findViewById(R.id.gridview);
        mAdapter = new ForumTabTagAdapter(mContext, forumTypeItems_remote);
        mForumTagGridView.setAdapter(mAdapter);
        mForumTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CourseTypeItem forumTypeItem = forumTypeItems_remote.get(position);
                // Inserts before the last chosen tab rather than appending, so whichever tab is
                // last stays last: with chosen [A, B, Z], tapping C gives [A, B, C, Z].
                forumTypeItems_local.add(forumTypeItems_local.size() - 1, forumTypeItem);
                adapter.notifyDataChanged();
                forumTypeItems_remote.remove(forumTypeItem);
                mAdapter.notifyDataSetChanged();
                saveForumTypeItems_local();

            }
        });
        rcv_local = (RecyclerView) contentView.findViewById(R.id.rcv_local);
        rcv_local.setHasFixedSize(true);
        // The drag listener uses touchHelper, which is only assigned further down; this works
        // because startDrag runs from a touch, after initWindow has finished.
        adapter = new HomeTabWindowRcvLocalAdapter(this, forumTypeItems_local,
                "main", new HomeTabWindowRcvLocalAdapter.OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                touchHelper.startDrag(viewHolder);
            }

            @Override
            public void onMove(int mFromPosition, int mToPosition) {
                // Saves after each single move, so the stored order follows the drag step by step.
                saveForumTypeItems_local();
            }
        }
        );
        AutoSizeGridLayoutManager mLayoutManager = new AutoSizeGridLayoutManager(mContext, 4, adapter);
        rcv_local.setLayoutManager(mLayoutManager);
        rcv_local.addItemDecoration(new ChannelGridItemDecoration(mContext));
        rcv_local.setAdapter(adapter);
        rcv_local.invalidate();
        ItemTouchHelper.Callback callback = new ForumTabWindowRcvLocalTouchCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcv_local);
        adapter.setOnItemClickListener(new HomeTabWindowRcvLocalAdapter.OnItemClickListener() {
            @Override
            public void onTypeRemove(int position) {
                // The item is read before removal by index so it can be handed back to the grid
                // list, where it is appended at the end.
                CourseTypeItem forumTypeItem = forumTypeItems_local.get(position);
                forumTypeItems_local.remove(position);
                adapter.notifyDataChanged();
                forumTypeItems_remote.add(forumTypeItem);
                mAdapter.notifyDataSetChanged();
                saveForumTypeItems_local();
            }

            @Override
            public void onTypeSlected(int position) {
                // Stores the picked tab's id for other code to read, then closes the popup and
                // leaves drag mode.
                PrefUtil.setLong("selected_type", forumTypeItems_local.get(position).getId());
                dismiss();
                adapter.setDragFlag(false);
            }
        });

        tvSortLable = (TextView) contentView.findViewById(R.id.tvSortLable);
        tv_complete = (TextView) contentView.findViewById(R.id.tv_complete);

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag doubles as the mode flag: a null tag means viewing, so a tap enters
                // edit mode and marks it with a non-null tag; any non-null tag means editing, so a
                // tap returns to viewing.
                Object tag = v.getTag();
                if (null == tag) {
                    tvSortLable.setVisibility(View.VISIBLE);
                    tv_complete.setText("完成");
                    tv_complete.setTag("");
                    isEdit = true;
                    adapter.setDragFlag(true);
                } else {
                    tvSortLable.setVisibility(View.GONE);
                    tv_complete.setText("编辑");
                    tv_complete.setTag(null);
                    isEdit = false;
                    adapter.setDragFlag(false);
                }
            }
        });
        View v_dismiss = contentView.findViewById(R.id.v_dismiss);
        v_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Toggles the popup: a call while it is shown dismisses it. Before each show the edit UI is
     * reset to viewing state. The x offset is half the parent's layout-param width, not its
     * measured width.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            if (null != tvSortLable) {
                tvSortLable.setVisibility(View.GONE);
            }
            if (null != tv_complete) {
                tv_complete.setTag(null);
                tv_complete.setText("编辑");
                tv_complete.setTag(null);
            }
            isEdit = false;
            adapter.dragFlag = false;
            showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
            // Rebinds the chosen tabs so their views are drawn with dragFlag now false.
            adapter.notifyDataChanged();
        } else {
            this.dismiss();
        }
    }

    public void setType(int field_type) {
        this.field_type = field_type;
    }

    /**
     * Appends to both lists without clearing them or checking for duplicates; both adapters are
     * then notified because they share these lists.
     */
    public void setForumTypeItems(List<CourseTypeItem> choiceTypeItems, List<CourseTypeItem> noChoiceTypeItems) {
        forumTypeItems_local.addAll(choiceTypeItems);
        forumTypeItems_remote.addAll(noChoiceTypeItems);
        mAdapter.notifyDataSetChanged();
        adapter.notifyDataChanged();
    }

    /**
     * A copy is filtered so the shown list keeps its fixed tabs; chosen ids [-1, 5, -100, 7] are
     * stored as [5, 7]. An empty chosen list writes nothing, so the previously saved value
     * remains.
     */
    private void saveForumTypeItems_local() {
        if (forumTypeItems_local != null && !forumTypeItems_local.isEmpty()) {
            List<CourseTypeItem> saveItems = new ArrayList<>();
            saveItems.addAll(forumTypeItems_local);
            // tabs with ids -1, -2 and -100 are not persisted
            for (Iterator<CourseTypeItem> it = saveItems.iterator(); it.hasNext(); ) {
                CourseTypeItem item = it.next();
                if (item.id == -1 || item.id == -2||item.id==-100) {
                    it.remove();
                }
            }
            String json = new Gson().toJson(saveItems);
            PrefUtil.setString("CourseTypeItems_local", json);
        }
    }

}
