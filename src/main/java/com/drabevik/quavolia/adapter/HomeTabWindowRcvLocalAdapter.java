/*
 * Drives the category tab grid inside HomeTabWindow. It highlights the selected type, lets the
 * user pick a type and, in edit mode, lets the user drag or delete tabs. The highlighted index
 * choose is loaded from PrefUtil ("selected_type" when type is "main", "course_type" otherwise). A
 * long press while the popup is in edit mode sets dragFlag, which shows delete icons and makes a
 * touch start a drag. The ItemTouchHelperAdapter callbacks then swap or remove items. The first
 * and last positions never move or show a delete icon.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.model.entity.CourseTypeItem;
import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.HomeTabWindow;

import java.util.Collections;
import java.util.List;

public class HomeTabWindowRcvLocalAdapter extends RecyclerView.Adapter<HomeTabWindowRcvLocalAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    private List<CourseTypeItem> mDataset;
    private final OnStartDragListener mDragStartListener;
    private HomeTabWindow mPopwindow;
    /**
     * Edit/drag mode flag. setDragFlag also refreshes the rows, while writing this field directly
     * does not.
     */
    public boolean dragFlag = false;
    /**
     * Index of the highlighted tab. It stays at its previous value (0 initially) when no item
     * matches the stored id.
     */
    private int choose = 0;
    private String type;
    private Vibrator vibrator;

    public HomeTabWindowRcvLocalAdapter(List<CourseTypeItem> myDataset, OnStartDragListener dragStartListener, String type) {
        mDataset = myDataset;
        this.mDragStartListener = dragStartListener;
        this.type = type;
        // Uses the application context, so the vibrator is obtained without needing any view.
        vibrator = (Vibrator) QuavoliaApplication.context.getSystemService(Context.VIBRATOR_SERVICE);
        getChoosedType();
    }

    public void notifyDataChanged() {
        getChoosedType();
        notifyDataSetChanged();
    }

    /**
     * Example: if the stored id is 7 and the item at index 3 has id 7, choose becomes 3. Null
     * items are skipped, and the first match wins.
     */
    public void getChoosedType() {
        int selectType;
        if (type.equals("main")) {
             // The stored long is narrowed to int before comparing with item ids.
             selectType= (int) PrefUtil.getLong("selected_type", 0);
        } else {
             selectType= (int) PrefUtil.getLong("course_type", 0);
        }
        for (int i = 0; i < mDataset.size(); i++) {
            CourseTypeItem item = mDataset.get(i);
            if (item != null && item.getId() == selectType) {
                choose = i;
                break;
            }
        }
    }

    /**
     * Only this constructor sets mPopwindow, which the long-press and tab-click handlers call
     * into.
     */
    public HomeTabWindowRcvLocalAdapter(HomeTabWindow popwindow, List<CourseTypeItem> myDataset, String type, OnStartDragListener dragStartListener) {
        this(myDataset, dragStartListener, type);
        this.mPopwindow = popwindow;
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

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
            // Only the first long press in edit mode acts. It vibrates once (wait 20 ms, vibrate
            // 100 ms; -1 means no repeat) and then rebinds all rows to show delete icons.
            if(mPopwindow.isEdit&&!dragFlag){
                long[] pattern = {20, 100};   // 停止 开启
                vibrator.vibrate(pattern,-1);
                dragFlag = true;
                notifyDataSetChanged();
            }
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set the same background, so only the text color marks the selection.
        if (choose == position) {
            holder.tv_type.setBackgroundResource(R.drawable.shape_textview_oval);
            holder.tv_type.setTextColor(holder.tv_type.getResources().getColor(R.color.org_content_tab_text_color_sel));
        } else {
            holder.tv_type.setBackgroundResource(R.drawable.shape_textview_oval);
            holder.tv_type.setTextColor(holder.tv_type.getResources().getColor(R.color.home_tab_window_item_text_normal));
        }

        // Example: with 6 items, delete icons appear only on positions 1 to 4.
        if (dragFlag && position != 0 && position != mDataset.size() - 1) {
            holder.iv_deltet.setVisibility(View.VISIBLE);
        } else {
            holder.iv_deltet.setVisibility(View.GONE);
        }
        holder.iv_deltet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current adapter position rather than the bound one, because dragging
                // may have moved the item since binding.
                int position = holder.getAdapterPosition();
                // Position 0 is never removed. Deleting the highlighted tab in "main" mode stores
                // -1 as the selection and moves the highlight to 0. The actual removal is left to
                // the listener.
                if (position > 0 && dragFlag) {
                    if (choose == position&&type.equals("main")) {
                        PrefUtil.setLong("selected_type", -1);
                        choose = 0;
                    }
                    onItemClickListener.onTypeRemove(position);
                } else if (position > 0 && !dragFlag) {
                    return;
                }
            }
        });
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dragFlag) {
                    // Uses the position captured at bind time. It always writes "selected_type",
                    // whatever the adapter's type, then closes the popup, notifies the listener
                    // and refreshes.
                    choose = position;
                    PrefUtil.setLong("selected_type", mDataset.get(choose).getId());
                    mPopwindow.dismiss();
                    onItemClickListener.onTypeSlected(position);
                    notifyDataSetChanged();
                }
            }
        });
        holder.tv_type.setText(mDataset.get(position).getTitle());
        holder.tv_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down on any tab but the first starts a drag through the listener while
                // in edit mode. Returning false still lets clicks and long presses through.
                if (position > 0 && dragFlag) {
                    if (MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_tab_window_item1, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes from the shared dataset and animates just that row.
        mDataset.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: with 5 items, any move from or to position 0 or 4 is ignored but still reported
        // as handled.
        if(fromPosition==0||fromPosition==mDataset.size()-1||toPosition==0||toPosition==mDataset.size()-1){
            return true;
        }
        // Swaps the two items, animates the move, then tells the listener so it can mirror the new
        // order.
        Collections.swap(mDataset, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        mDragStartListener.onMove(fromPosition,toPosition);

        return true;
    }

    public interface OnStartDragListener {
        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
        void onMove(int fromPos,int toPos);
    }

    public void setDragFlag(boolean dragFlag) {
        this.dragFlag = dragFlag;
        // Rebinds every row so delete icons and click behaviour follow the new mode.
        notifyDataSetChanged();
    }

    public boolean getDragFlag() {
        return dragFlag;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onTypeSlected(int position);

        void onTypeRemove(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
