/*
 * Displays one topic row from a Topic object: icon, "#title#" label, post count, and optional top
 * and bottom dividers. onCreateView fixes the row height, caches six child views in a ViewHolder,
 * and calls onUpdateView. That method binds them and picks the click behaviour. When mFrom is
 * "PostTopic", a tap sends the topic back over EventBus and closes the screen. Otherwise it opens
 * SubjectDetailActivity with an Action. The three public fields are set by the host before
 * binding.
 */
package com.drabevik.quavolia.holder.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.SubjectDetailActivity;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.Topic;

import org.simple.eventbus.EventBus;

/**
 * 专题item dataholder
 */
public class CommunitySubjectDataHolder extends DataHolder {

    /**
     * When true, the top line is INVISIBLE; otherwise it is VISIBLE.
     */
    public boolean isHideLine;
    /**
     * The bottom line is shown only when this is true; by default it is INVISIBLE.
     */
    public boolean isShowBottomLine;
    /**
     * Compared with "PostTopic" by string equality, so null or any other value selects the
     * detail-page behaviour.
     */
    public String mFrom;

    public CommunitySubjectDataHolder(Object object, int itemType) {
        super(object, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_community_subject_item, null);
        int h = context.getResources().getDimensionPixelSize(R.dimen.layout_community_subject_item_height);
        // AbsListView.LayoutParams assumes the row is placed in an AbsListView-based parent, with
        // full width and a fixed dimen height.
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
        View line = layout.findViewById(R.id.line);
        SimpleDraweeView ivIcon = (SimpleDraweeView) layout.findViewById(R.id.ivIcon);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvTopicNum = (TextView) layout.findViewById(R.id.tvTopicNum);
        Button btnAction = (Button) layout.findViewById(R.id.btnAction);
        View bottomLine = layout.findViewById(R.id.bottomLine);

        // Index order here (line, icon, title, count, button, bottom line) must match the
        // params[0..5] reads in onUpdateView.
        ViewHolder viewHolder = new ViewHolder(line, ivIcon, tvTitle, tvTopicNum, btnAction, bottomLine);
        layout.setTag(viewHolder);

        onUpdateView(context, position, layout, object);
        return layout;
    }

    @Override
    public void onUpdateView(final Context context, int position, View layout, Object object) {
        ViewHolder viewHolder = (ViewHolder) layout.getTag();
        View[] params = viewHolder.getParams();
        View line = params[0];
        SimpleDraweeView ivIcon = (SimpleDraweeView) params[1];
        TextView tvTitle = (TextView) params[2];
        TextView tvTopicNum = (TextView) params[3];
        Button btnAction = (Button) params[4];
        View bottomLine = params[5];
        if (isHideLine){
            line.setVisibility(View.INVISIBLE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
        if (isShowBottomLine){
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            bottomLine.setVisibility(View.INVISIBLE);
        }
        final Topic topic = (Topic)object;
        // With an empty img_url, no image load is issued for this bind.
        if (!TextUtils.isEmpty(topic.img_url)) {
            FrescoUtil.showImg(ivIcon, topic.img_url);
        }
        if (!TextUtils.isEmpty(topic.title)) {
            StringBuffer buffer = new StringBuffer();
            // The title is wrapped in hash marks, so "旅行" becomes "#旅行#". An empty title clears
            // the text instead.
            String title = buffer.append("#").append(topic.title).append("#").toString();
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }
        // The label and post_count are separated by two spaces, e.g. 8 gives "帖子数  8".
        tvTopicNum.setText("帖子数  " + topic.post_count);
        if ("PostTopic".equals(mFrom)){
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the Topic under the tag "addSubjectForPostTopic" and finishes the
                    // Activity, so the subscriber receives the chosen topic as the picker closes.
                    // The context must be an Activity.
                    EventBus.getDefault().post(topic, "addSubjectForPostTopic");
                    ((Activity)context).finish();
                }
            });
        }else {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Action carries topic_id as a string (id 42 becomes "42"), plus the title
                    // and the type "TopicDetail". It is sent under the standard
                    // android.intent.extra.ACTION key.
                    Action action = new Action();
                    action.put("topic_id",""+topic.id);
                    action.put("topic_title",topic.title);
                    action.type = "TopicDetail";
                    Intent intent = new Intent(context, SubjectDetailActivity.class);
                    intent.putExtra("android.intent.extra.ACTION", action);
                    context.startActivity(intent);
                }
            });
        }
    }
}
