/*
 * Shows course types as tabs in a popup window's RecyclerView and highlights the one whose id is
 * saved in preferences under "selected_type". In normal mode, tapping a tab saves its id, redraws
 * the list and dismisses the popup. A long press vibrates and switches to edit mode, and the popup
 * is told of the change through setMode. In edit mode, items after index 3 show a delete icon,
 * start a drag on touch-down and can be swapped only with each other, so the first four positions
 * stay fixed. Tapping a tab, a long press and setDragFlag all call the popup, so it must be
 * supplied through the three-argument constructor.
 */
package com.drabevik.quavolia.adapter;

import android.app.Service;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.widgets.ForumTabWindow;

import java.util.Collections;
import java.util.List;

/**
 * 拖拽排序
 */

public class ForumTabWindowRcvLocalAdapter extends RecyclerView.Adapter<ForumTabWindowRcvLocalAdapter.ViewHolder> implements
        ItemTouchHelperAdapter {
    /**
     * The caller's list is kept by reference, and onItemDismiss and onItemMove change it in place.
     */
    private List<CourseTypeItem> mDataset;
    private ForumTabWindow mPopwindow;      //popuWindow
    private boolean dragFlag = false;       //当前处于普通模式还是编辑模式

    /**
     * Reads the saved id again before redrawing, so the highlight follows a selection made outside
     * this adapter.
     */
    public void notifyDataChanged() {
        getChoosedType();
        notifyDataSetChanged();
    }

    /**
     * Starts at 0, so the first tab is highlighted when no saved id matches.
     */
    private int choose = 0;                 //当前选中的item

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onTypeRemove(int position);            //点击删除图标的操作

        void onTypeSlected(int position);

    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);             //监听拖拽动作

        void onMove(int fromPos, int toPos);                             //监听拖动的动作

    }

    private Vibrator vibrator;

    private OnStartDragListener mDragStartListener;

    /**
     * Scans every item and keeps the last index whose id equals the saved id. If nothing matches,
     * for example with the default -1, the current choose value is left as it was.
     */
    public void getChoosedType() {
        int type = (int) PrefUtil.getLong("selected_type", -1);
        for (int i = 0; i < mDataset.size(); i++) {
            if (type == mDataset.get(i).getId()) {
                choose = i;
            }
        }
    }

    public ForumTabWindowRcvLocalAdapter(List<CourseTypeItem> myDataset, OnStartDragListener dragStartListener) {
        mDataset = myDataset;
        mDragStartListener = dragStartListener;
        vibrator = (Vibrator) QuavoliaApplication.context.getSystemService(Service.VIBRATOR_SERVICE);
        getChoosedType();
    }

    /**
     * Only this constructor sets mPopwindow; the two-argument one leaves it null.
     */
    public ForumTabWindowRcvLocalAdapter(ForumTabWindow mPopwindow, List<CourseTypeItem> myDataset, OnStartDragListener dragStartListener) {
        this(myDataset, dragStartListener);
        this.mPopwindow = mPopwindow;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ForumTabWindowRcvLocalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forum_tab_window_item1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        if (choose == position) {
            holder.tv_type.setBackgroundResource(R.drawable.shape_textview_oval_focus);
        } else {
            holder.tv_type.setBackgroundResource(R.drawable.shape_textview_oval);
        }

        // The delete icon appears only in edit mode and only for positions above 3, so the first
        // four tabs can never be removed from the UI.
        if (dragFlag) {
            if (position > 3) {
                holder.iv_deltet.setVisibility(View.VISIBLE);
            } else {
                holder.iv_deltet.setVisibility(View.GONE);
            }
        } else {
            holder.iv_deltet.setVisibility(View.GONE);
        }

        // In edit mode, removal goes to the listener with getAdapterPosition, which stays current
        // after drags without a rebind. A listener must be set before any tap reaches here.
        holder.iv_deltet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() > 3 && dragFlag) {
                    onItemClickListener.onTypeRemove(holder.getAdapterPosition());
                } else if (!dragFlag) {
                    onItemClickListener.onTypeSlected(position);
                }
            }
        });

        // Selection works only in normal mode: it records the index, saves that item's id, redraws
        // so the highlight moves, and closes the popup.
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dragFlag) {
                    choose = position;
                    PrefUtil.setLong("selected_type", mDataset.get(choose).getId());
                    ForumTabWindowRcvLocalAdapter.this.notifyDataSetChanged();
                    mPopwindow.dismiss();
                }
            }
        });

        holder.tv_type.setText(mDataset.get(position).getTitle());
        // On touch-down in edit mode for a position above 3, this asks the listener to start a
        // drag. It returns false so click and long-click handling still run.
        holder.tv_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (position > 3 && dragFlag) {

                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Each holder is also the long-click handler for its own tab.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public TextView tv_type;
        public ImageView iv_deltet;

        public ViewHolder(View v) {
            super(v);
            tv_type = (TextView) v.findViewById(R.id.tv_type);
            iv_deltet = (ImageView) v.findViewById(R.id.iv_delete);
            tv_type.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Only the first long press in normal mode has an effect. The pattern waits 20 ms and
            // then vibrates for 100 ms, and repeat index -1 plays it once. Returning false leaves
            // the long press unconsumed.
            if (!dragFlag) {
                long[] pattern = {20, 100}; // OFF/ON/OFF/ON...
                vibrator.vibrate(pattern, -1);
                dragFlag = true;
                mPopwindow.setMode(dragFlag);
                notifyDataSetChanged();
            }
            return false;
        }

    }


    /**
     * Removes the item from the shared list at once and animates only that row.
     */
    @Override
    public void onItemDismiss(int position) {
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Swaps only when both positions are above 3. For example, 5 to 4 swaps and notifies the drag
     * listener, while 5 to 2 changes nothing. True is returned in both cases.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition > 3 && toPosition > 3) {
            Collections.swap(mDataset, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            mDragStartListener.onMove(fromPosition, toPosition);
        }
        return true;
    }

    /**
     * Updates the mode, tells the popup, and redraws every row so delete icons appear or
     * disappear.
     */
    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
        mPopwindow.setMode(dragFlag);
        notifyDataSetChanged();
    }

    public boolean getDragFlag() {
        return dragFlag;
    }
}
