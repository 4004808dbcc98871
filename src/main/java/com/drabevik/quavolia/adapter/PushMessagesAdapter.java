/*
 * Shows stored push messages as rows of content text and a relative time. Tapping a row opens a
 * detail activity chosen by the message type. A time from the current day shows as hour:minute,
 * one from earlier this year as month-day, and an older one as the full date.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolia.db.PushMessages;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.HeadLineDetailActivity;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PushMessagesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor argument, so the adapter shares and reads the caller's list.
     */
    private List<PushMessages> list = new ArrayList<>();

    public PushMessagesAdapter(Context context, List<PushMessages> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        // A recycled view keeps its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder = null;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pushmessage, null, false);
            holder = new ViewHolder();
            holder.tv_chat_content = (TextView) view.findViewById(R.id.tv_chat_content);
            holder.tv_chat_time = (TextView) view.findViewById(R.id.tv_chat_time);
            holder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final PushMessages msg = list.get(position);

        // Empty or null content sets empty text, so a recycled row never shows the previous
        // message.
        if (!TextUtils.isEmpty(msg.getContent())) {
            holder.tv_chat_content.setText(msg.getContent());
        } else {
            holder.tv_chat_content.setText("");
        }

        holder.tv_chat_time.setText(getTimeStr(msg.getCreateTime()));

        // The listener is replaced on each bind so the click opens the message now shown, not the
        // one the view held before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOpen(msg);
            }
        });
        return view;
    }

    /**
     * 打开推送消息
     */
    private void doOpen(PushMessages msg) {
        // getType() must not be null, because equals is called on it; a type matching no branch
        // opens nothing, like "competition".
        if (msg.getType().equals("course_video")) {
            Intent intent = new Intent(context, CourseDetailActivity.class);
            // Course screens read the id under "ARG_ID", while the other screens read it under
            // "id"; each also gets "receiver" under "tag".
            intent.putExtra("ARG_ID", msg.getMessageId());
            intent.putExtra("tag", "receiver");
            // NEW_TASK lets startActivity work when the adapter's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (msg.getType().equals("article")) {
            Intent intent = new Intent(context, ToplineDetailActivity.class);
            intent.putExtra("id", msg.getMessageId());
            intent.putExtra("tag", "receiver");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (msg.getType().equals("competition")) {
            // 比赛类消息不打开页面
        } else if (msg.getType().equals("forum_post")) {
            Intent intent = new Intent(context, HeadLineDetailActivity.class);
            intent.putExtra("id", msg.getMessageId());
            intent.putExtra("tag", "receiver");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (msg.getType().equals("top_post")) {
            Intent intent = new Intent(context, HeadLineDetailActivity.class);
            intent.putExtra("id", msg.getMessageId());
            intent.putExtra("tag", "receiver");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns "" for a null or zero time, otherwise one of three formats picked by comparing
     * against the start of today and the start of the year.
     */
    private String getTimeStr(Long lastMsgTime) {
        String string_time = "";
        // Checking null first keeps the unboxing in the zero test from throwing.
        if (null == lastMsgTime || 0 == lastMsgTime) {
            return string_time;
        }
        Calendar msgTime = Calendar.getInstance();
        msgTime.setTimeInMillis(lastMsgTime);

        Calendar today = Calendar.getInstance();
        // Hour, minute, second and millisecond are cleared to get the start of today.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // after is strict, so a message stamped exactly at midnight fails this test and falls
        // through to the MM-dd branch; 09:05 today gives "09:05".
        if (msgTime.after(today)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            string_time = dateFormat.format(msgTime.getTime());
        } else {
            // Day 1 of month 0 is 1 January of this year, and later times get MM-dd.
            today.set(Calendar.DAY_OF_MONTH, 1);
            today.set(Calendar.MONTH, 0);

            // A message from 3 March of this year gives "03-03", and one from an earlier year
            // gives a string such as "2020-03-03".
            if (msgTime.after(today)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
                string_time = dateFormat.format(msgTime.getTime());
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                string_time = dateFormat.format(msgTime.getTime());
            }
        }
        return string_time;
    }

    private class ViewHolder {
        private TextView tv_chat_content;
        private TextView tv_chat_time;
        private LinearLayout ll_item;
    }

}
