/*
 * Binds the heading row above a comment list. The bound String is the title, and two public
 * fields, which the creator sets before binding, control the divider and the count.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;

/**
 * 评论标题
 */
public class ForumDetailCommentTitleDataHolder extends DataHolder {

    /**
     * Shown in parentheses with spaces, so 12 displays as "( 12 )"; left unassigned, it shows "( 0
     * )".
     */
    public  int commentNum;
    /**
     * true shows the divider line; false hides it with GONE, so it takes no space.
     */
    public  boolean titleType;

    public ForumDetailCommentTitleDataHolder(Object object, int viewType) {
        super(object, viewType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_forumdetail_comment_title, null);
        TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
        TextView tvCommentNum = (TextView) item.findViewById(R.id.tvCommentNum);
        View view_line = item.findViewById(R.id.view_line);
        ViewHolder holder = new ViewHolder(tvTitle,tvCommentNum,view_line);
        item.setTag(holder);
        onUpdateView(context, position, item, object);
        return item;
    }

    @Override
    public void onUpdateView(Context context, int t, View view, Object object) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        TextView tvTitle = (TextView) params[0];
        TextView tvCommentNum = (TextView) params[1];
        View view_line = params[2];

        // The bound object must be a String; any other type fails this cast.
        String title = (String)object;
        if (titleType){
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        tvTitle.setText(title);

        StringBuffer sb = new StringBuffer();
        sb.append("( ").append(String.valueOf(commentNum)).append(" )");
        tvCommentNum.setText(sb.toString());
    }
}
