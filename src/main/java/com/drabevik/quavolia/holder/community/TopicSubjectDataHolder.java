/*
 * Builds one list row that holds a grid of hot topics followed by a trailing "更多话题" cell.
 * onCreateView copies the topic list and appends a Topic flagged isMore, then computes the number
 * of two-cell rows. It wraps each topic in an anonymous DataHolder and hands these to a
 * GenericAdapter on a MyGridView. Each cell's onUpdateView uses its own position and the captured
 * row count to decide which divider lines and padding to show. The outer onUpdateView is empty, so
 * the grid is filled only when the row is first created.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.forum.SubjectDetailActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.widgets.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页话题模块
 */

public class TopicSubjectDataHolder extends DataHolder {
    public TopicSubjectDataHolder(Object data, int type) {
        super(data, type);
    }
    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from( context).inflate( R.layout.layout_topic_subject_item, null);
        // data must be a List<Topic>; it is copied below, so adding the "more" sentinel leaves the
        // caller's list unchanged.
        List<Topic> hotTopics = (List<Topic>) data;
        List<Topic> topics = new ArrayList<>();
        topics.addAll(hotTopics);
        Topic more= new Topic();
        // The sentinel Topic has no title or id; only isMore marks it, and the cell code checks
        // that flag first.
        more.isMore=true;
        topics.add(more);
        int row;
        /** 九宫格行数 */
        int size = topics.size();
        // Rows are the ceiling of size / 2 for two cells per row: 5 topics plus the sentinel gives
        // 6 cells and 3 rows, while 4 plus the sentinel gives 5 cells and also 3 rows.
        if(size%2==0){
            row = size/2 ;
        }else{
            row = size/2 + 1;
        }
        List<DataHolder> holders = new ArrayList<>();
        for(final Topic topic : topics){
            // A final copy of row is made so the anonymous DataHolder can capture it as the
            // last-row marker.
            final int rowCount = row;
            holders.add(new DataHolder(topic) {
                @Override
                public View onCreateView(Context context, int position, Object data) {
                    View item = LayoutInflater.from( context).inflate( R.layout.layout_topic_subject_gridview_item, null);

                    TextView tvSubject = (TextView) item.findViewById(R.id.tvSubject);
                    TextView tvSubjectNum = (TextView) item.findViewById(R.id.tvSubjectNum);
                    View verticalLine = item.findViewById(R.id.verticalLine);
                    View horizontalLine = item.findViewById(R.id.horizontalLine);
                    View llSubject = item.findViewById(R.id.llSubject);

                    ViewHolder viewHolder = new ViewHolder(tvSubject, tvSubjectNum, verticalLine, horizontalLine,llSubject);
                    item.setTag(viewHolder);
                    onUpdateView(context, position, item, data);

                    // Cell height is fixed from a dimension, and the width matches the parent. Cells
                    // of an AbsListView take AbsListView.LayoutParams.
                    int height = context.getResources().getDimensionPixelSize( R.dimen.layout_topic_subject_gridview_item_height);
                    item.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
                    return item;
                }

                @Override
                public void onUpdateView(final Context context, int position, View view, Object data) {
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    View[] params = viewHolder.getParams();
                    TextView tvSubject = (TextView) params[0];
                    TextView tvSubjectNum = (TextView) params[1];
                    View verticalLine = params[2];
                    View horizontalLine = params[3];
                    View llSubject=params[4];

                    final Topic topic = (Topic) data;
                    //当前行
                    int curRow;
                    // curRow is the one-based row of a position, counted two cells per row:
                    // position 3 gives 4/2 = 2, and position 4 gives 5/2 + 1 = 3.
                    if((position+1)%2==0){
                        curRow = (position+1)/2 ;
                    }else{
                        curRow = (position+1)/2 + 1;
                    }

                    // Only cells in the last row hide the horizontal divider. INVISIBLE keeps the
                    // line's space, so cell heights stay equal.
                    if(curRow==rowCount){
                        horizontalLine.setVisibility(View.INVISIBLE);
                    }else{
                        horizontalLine.setVisibility(View.VISIBLE);
                    }
                    // Even positions (the first cell of each pair) have zero left padding and a
                    // visible vertical line. Odd positions get left padding from a dimension and
                    // hide the line. Top, right and bottom padding are copied from the cell view
                    // itself.
                    if(position%2==0){
                        llSubject.setPadding(0,view.getPaddingTop(),view.getPaddingRight(),view.getPaddingBottom());
                        verticalLine.setVisibility( View.VISIBLE);
                    }else{
                        int padding = context.getResources().getDimensionPixelSize(R.dimen.community_attention_comment_item_tv_padding_bottom);
                        llSubject.setPadding(padding,view.getPaddingTop(),view.getPaddingRight(),view.getPaddingBottom());
                        verticalLine.setVisibility(View.INVISIBLE);
                    }
                    // The sentinel cell shows a fixed label and hides the post count. Real topics
                    // show their post count and a title.
                    if(topic.isMore){
                        tvSubjectNum.setVisibility(View.GONE);
                        tvSubject.setText("更多话题");
                    }else{
                        tvSubjectNum.setVisibility(View.VISIBLE);
                        tvSubjectNum.setText("帖子数  "+topic.post_count);
                        // A non-empty title is wrapped in hashes, so "abc" becomes "#abc#"; an
                        // empty or null title leaves the text empty.
                        StringBuffer sb = new StringBuffer();
                        if(!TextUtils.isEmpty(topic.title))
                            sb.append("#").append(topic.title).append("#").toString();
                        tvSubject.setText(sb.toString());
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The sentinel opens GenericActivity with a "TopicList" action and a
                            // title. Every other cell goes through jump to its topic's detail
                            // screen.
                            if(topic.isMore){
                                Action action = new Action();
                                action.type="TopicList";
                                Intent intent = new Intent( context, GenericActivity.class);
                                intent.putExtra("android.intent.extra.TITLE_NAME", "全部话题");
                                intent.putExtra("android.intent.extra.ACTION", action);
                                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                                context.startActivity(intent);
                            }else{
                                jump(context,topic);
                            }
                        }
                    });
                }
            });
        }

        // The adapter is attached only here, so any change to the topic list after creation does
        // not reach the grid.
        MyGridView gv = (MyGridView) item.findViewById(R.id.gv);
        GenericAdapter adapter = new GenericAdapter(context);
        adapter.addDataHolders(holders);
        gv.setAdapter(adapter);

        return item;
    }

    /**
     * Nothing is rebound here, so a reused row keeps the grid built by onCreateView for its first
     * data.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
    }

    /**
     * Opens SubjectDetailActivity with a "TopicDetail" action that carries the topic id as a
     * String and the topic title.
     */
    private void jump(Context context, Topic topic){
        Action action = new Action();
        action.put("topic_id",topic.id+"");
        action.put("topic_title",topic.title);
        action.type="TopicDetail";
        Intent intent =  new Intent( context, SubjectDetailActivity.class);
        intent.putExtra( "android.intent.extra.ACTION", action);
        context.startActivity(intent);
    }
}
