/*
 * Shows a horizontally scrolling row of course cards, with a tap on the row itself opening the
 * full course list screen. onCreateView casts the data to a list of WeChatCourse, hangs it on a
 * single-row horizontal RecyclerView through the inner WeChatAdapter, and wires the row's click.
 * Each card is made and bound by its own WeChatClassroomDataHolder, which the adapter keeps inside
 * GameViewHolder. All the work happens at creation, because onUpdateView is empty.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolia.hirecycleview.DataHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.WeChatClassroomListFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.WeChatCourse;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MainWeChatClassDataHolder extends DataHolder {
    public MainWeChatClassDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        // The adapter keeps a reference to this list, so the list sets the card count; a null list
        // would make getItemCount throw.
        final ArrayList<WeChatCourse> weChatCourses = (ArrayList<WeChatCourse>) data;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_we_chat_class_item, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        WeChatAdapter adapter = new WeChatAdapter(context, weChatCourses);
        recyclerView.setAdapter(adapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Action names WeChatClassroomListFragment by its simple class name and
                // travels to GenericActivity as an extra, along with a fixed title and a
                // default-style flag.
                Action action = new Action();
                action.type = WeChatClassroomListFragment.class.getSimpleName();
                Intent intent = new Intent(context, GenericActivity.class);
                intent.putExtra("android.intent.extra.TITLE_NAME", "微信名师课堂");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }


    /**
     * Turns each WeChatCourse into a card by handing creation and binding to a
     * WeChatClassroomDataHolder rather than inflating layouts itself.
     */
    class WeChatAdapter extends android.support.v7.widget.RecyclerView.Adapter<WeChatAdapter.GameViewHolder> {
        private Context context;
        private List<WeChatCourse> weChatCourses;

        public WeChatAdapter(Context context, List<WeChatCourse> contentListEntities) {
            this.context = context;
            this.weChatCourses = contentListEntities;
        }


        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The data holder made here is stored in the GameViewHolder so that onBindViewHolder
            // can bind through the same instance later.
            WeChatClassroomDataHolder holder = new WeChatClassroomDataHolder(null, 1);
            View view = holder.onCreateView(context, 1, null);
            return new GameViewHolder(view, holder);
        }

        @Override
        public void onBindViewHolder(GameViewHolder holder, int position) {
            // Only the last card gets right padding, set equal to its left padding; every other
            // card gets 0. Gaps therefore come from left padding alone, and the end of the row
            // gets a matching margin. Both branches are needed because recycled views keep the
            // padding from their previous position.
            if (position == getItemCount() - 1) {
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop()
                        , holder.itemView.getPaddingLeft(), holder.itemView.getPaddingBottom());
            } else {
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop()
                        , 0, holder.itemView.getPaddingBottom());
            }
            WeChatClassroomDataHolder dataHolder = holder.holder;
            // Binding is passed on with a fixed position of 1; the real position is used only to
            // choose the course.
            dataHolder.onUpdateView(context, 1, holder.itemView, weChatCourses.get(position));
        }


        @Override
        public int getItemCount() {
            return weChatCourses.size();
        }

        class GameViewHolder extends RecyclerView.ViewHolder {
            public WeChatClassroomDataHolder holder;

            public GameViewHolder(View itemView, WeChatClassroomDataHolder holder) {
                super(itemView);
                this.holder = holder;
                // Each card is the screen width divided by 1.14 and truncated, so a 1080px screen
                // gives 947px and the next card shows at the edge.
                int w = (int) (Tools.getScreenWidth(context) / 1.14);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(w, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        }
    }

}
