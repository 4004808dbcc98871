/*
 * Drives the "view more comments" row at the end of a forum post's comment list. A tap starts one
 * background reply-list request through NetManager, and the row shows its loading view instead of
 * the more label until the request ends. The returned replies are expanded into comment rows,
 * their nested lzl rows and a separator each, and are inserted into the shared GenericAdapter
 * where this row sits. The shared ForumDetail carries the reply counters and the teacher reply id
 * across taps. The row removes itself once a page comes back short or empty.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.LzlListItem;
import com.quavolia.model.entity.ReplyItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.ForumDetail;
import com.drabevik.quavolia.widgets.ReplyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看更多评论
 */
public class ForumDetailCommentMoreDataHolder extends DataHolder {

    private GenericAdapter mAdapter;
    private ForumDetail forumDetail;
    /**
     * True while a request is in flight; it is set on tap and cleared in both onPostExecute and
     * onException, so any tap in between is ignored.
     */
    private boolean mLoading;
    /**
     * Public and never assigned here, so the creator must set it before the row is tapped; it is
     * sent as the post id of the reply request.
     */
    public String post_id;
    ReplyLayout replyLayout;

    /**
     * The adapter must be the one that holds this row, because the loaded rows are placed at this
     * holder's position in it and the holder is later removed from it.
     */
    public ForumDetailCommentMoreDataHolder(Object object, int viewType, GenericAdapter adapter,ForumDetail forumDetail,ReplyLayout replyLayout) {
        super(object, viewType);
        mAdapter = adapter;
        this.forumDetail = forumDetail;
        this.replyLayout = replyLayout;
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_forumdetail_comment_more, null);
        View line = item.findViewById(R.id.line);
        LinearLayout ll_more = (LinearLayout) item.findViewById(R.id.ll_more);
        LinearLayout ll_loading = (LinearLayout) item.findViewById(R.id.ll_loading);
        ViewHolder holder = new ViewHolder(line,ll_more,ll_loading);
        item.setTag(holder);
        onUpdateView(context, position, item, object);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int t, View view, Object object) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final View[] params = holder.getParams();
        View line = params[0];
        final LinearLayout ll_more = (LinearLayout) params[1];
        final LinearLayout ll_loading = (LinearLayout) params[2];

        // The bound object must be an Integer: 0 loads teacher replies, and any other value loads
        // student replies.
        final int  type = (int)object;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoading) {
                    return;
                }
                mLoading = true;
                ll_more.setVisibility(View.GONE);
                ll_loading.setVisibility(View.VISIBLE);

                new AsyncWeakTask<String, String, ArrayList<ReplyItem>>(context, ForumDetailCommentMoreDataHolder.this) {

                    @Override
                    protected void onPreExecute(Object... objs) {
                        super.onPreExecute(objs);
                    }

                    @Override
                    protected ArrayList<ReplyItem>  doInBackgroundImpl(String... params) throws Exception {
                        String replyId = params[0];
                        // The counter for the chosen type goes up by one on the background thread
                        // before the request, and forumDetail is handed to getReplyList along with
                        // the type, reply id and post id.
                        if (type == 0){
                            forumDetail.replyCountByTeacher = ++forumDetail.replyCountByTeacher;
                        }else {
                            forumDetail.replyCountByStudent = ++forumDetail.replyCountByStudent;
                        }
                        return NetManager.getReplyList(type, replyId, post_id,forumDetail);
                    }

                    @Override
                    protected void onPostExecute(Object[] params, ArrayList<ReplyItem>  replyItems) {
                        super.onPostExecute(params, replyItems);
                        mLoading = false;
                        ll_more.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.GONE);
                        // params is read as the context and this holder, the two objects given to
                        // the task's constructor.
                        Context context = (Context) params[0];
                        ForumDetailCommentMoreDataHolder holder = (ForumDetailCommentMoreDataHolder) params[1];
                        GenericAdapter mAdapter = holder.mAdapter;
                        ForumDetail forumDetail = holder.forumDetail;
                        if (replyItems != null && !replyItems.isEmpty()){
                            List<DataHolder> holders = new ArrayList<DataHolder>();
                            // The position is queried before any insert, so the new rows go in at
                            // the index the more row held at that moment.
                            int morePos = mAdapter.queryDataHolder(holder);
                            int size = replyItems.size();
                            for (int i = 0; i < size; i++) {
                                ReplyItem replyItem = replyItems.get(i);
                                replyItem.getPost_id();
                                ForumDetailCommentDataHolder forumDetailCommentDataHolder = new ForumDetailCommentDataHolder(replyItem, 13,replyLayout, forumDetail,mAdapter);

                                // Teacher replies are marked commentType 1, and the last reply's
                                // id becomes forumDetail.replyIdByTeacher, which is the argument
                                // of the next tap's execute call. For example, a page ending with
                                // reply 57 makes the next tap send 57. Student replies are marked
                                // 2 and leave that id alone.
                                if(type==0){
                                    replyItem.commentType = 1;
                                    forumDetailCommentDataHolder.commentType = true;
                                    if(i==size-1){
                                        forumDetail.replyIdByTeacher = replyItem.getReply_id();
                                    }
                                }else{
                                    replyItem.commentType = 2;
                                    forumDetailCommentDataHolder.commentType = false;
                                }
                                ForumItem forumItem = forumDetail.forumItem;
                                // Each comment row gets the post author's uid, or "" when the post
                                // is missing.
                                forumDetailCommentDataHolder.uid = forumItem == null ? "" : forumItem.getUserInfo().getUid();
                                holders.add(forumDetailCommentDataHolder);
                                List<LzlListItem> lzlList = replyItem.getLzlList();
                                if(lzlList != null && !lzlList.isEmpty()){
                                    int lzlListSize = lzlList.size();
                                    for (int j = 0; j < lzlListSize; j++) {
                                        LzlListItem item = lzlList.get(j);
                                        ForumDetailCommentLzlDataHolder forumDetailCommentLzlDataHolder = new ForumDetailCommentLzlDataHolder(item, 16);
                                        // Only the first nested row under each reply is flagged
                                        // isFirst.
                                        if(j==0){
                                            forumDetailCommentLzlDataHolder.isFirst = true;
                                        }
                                        holders.add(forumDetailCommentLzlDataHolder);
                                    }
                                }
                                // Each reply block, together with its nested rows, ends in one
                                // separator row.
                                holders.add(new HolderIntegiryLine("", 15));
                            }
                            mAdapter.addDataHolders(morePos,holders);
                            // A page of 10 or more replies keeps the more row for another tap. A
                            // page of, say, 7 replies is taken as the last one, and the row is
                            // removed.
                            if (size>=10){
                            } else {
                                mAdapter.removeDataHolder(holder);
                            }
                        } else {
                            // A null or empty result also removes the more row.
                            mAdapter.removeDataHolder(holder);
                        }
                    }

                    @Override
                    protected void onException(Object[] params, Exception e) {
                        // On failure the row only goes back to showing the more label, so the user
                        // can tap again.
                        super.onException(params, e);
                        mLoading = false;
                        ll_more.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.GONE);
                    }

                }.execute(forumDetail.replyIdByTeacher);
            }
        });

    }
}
