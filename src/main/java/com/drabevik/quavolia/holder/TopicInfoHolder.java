/*
 * Binds one topic card: a cover image, the title wrapped in # marks, a post count and a
 * description. onCreateView inflates the layout and fixes the row height to a 16:9 box based on
 * the screen. It then tags a ViewHolder with four views and calls onUpdateView, which reads them
 * back by index. Images load through the shared Universal Image Loader instance with one static
 * set of display options.
 */
package com.drabevik.quavolia.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.Topic;
import com.drabevik.quavolia.utils.Tools;

public class TopicInfoHolder extends DataHolder {
    private ImageLoader imageLoader;
    /**
     * Built once for the class and reused by every row's displayImage call.
     */
    private final static DisplayImageOptions options = Tools
            .createNoRoundedDisplayImageOptions(R.color.a_tab_color1);

    public TopicInfoHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(Context context, int position, Object itemData) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_info, null);
        ImageView iv_topic = (ImageView) convertView.findViewById(R.id.iv_topic);
        TextView tv_topic_title = (TextView) convertView.findViewById(R.id.tv_topic_title);
        TextView tv_topic_num = (TextView) convertView.findViewById(R.id.tv_topic_num);
        TextView tv_topic_content = (TextView) convertView.findViewById(R.id.tv_topic_content);
        int width = getDisplayMetricsWidth(context);
        // The height is 9/16 of the screen's shorter side in integer division; a 1080-pixel side
        // gives 9720 / 16 = 607 pixels.
        int h = width * 9 / 16;
        // AbsListView.LayoutParams ties this row to a list-type parent; MATCH_PARENT width with
        // the fixed height gives every card on a device the same size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, h));
        ViewHolder viewHolder = new ViewHolder(iv_topic, tv_topic_title, tv_topic_num,
                tv_topic_content);
        convertView.setTag(viewHolder);
        onUpdateView(context, position, convertView, itemData);
        return convertView;
    }

    @Override
    public void onUpdateView(Context context, int position, View itemView, Object itemData) {
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        View[] params = viewHolder.getParams();
        ImageView iv_topic = (ImageView) params[0];
        TextView tv_topic_title = (TextView) params[1];
        TextView tv_topic_num = (TextView) params[2];
        TextView tv_topic_content = (TextView) params[3];
        final Topic item = (Topic) itemData;
        // Fetched on every bind; the field only holds the singleton between calls.
        imageLoader = ImageLoader.getInstance();

        // No image request is made when img_url is empty, so the view's image is cleared.
        if (!TextUtils.isEmpty(item.img_url)) {
            imageLoader.displayImage(item.img_url, iv_topic, options);
        } else {
            imageLoader.cancelDisplayTask(iv_topic);
            iv_topic.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(item.title)) {
            StringBuffer sb = new StringBuffer();
            // Example: title "Travel" shows as "#Travel#".
            sb.append("#").append(item.title).append("#");
            tv_topic_title.setText(sb.toString());
        } else {
            tv_topic_title.setText("");
        }

        // post_count is concatenated as it is, so a count of 12 shows "帖子数 12".
        tv_topic_num.setText("帖子数 " + item.post_count);
        if (!TextUtils.isEmpty(item.description)) {
            tv_topic_content.setText(item.description);
        } else {
            tv_topic_content.setText("");
        }

    }

    /**
     * 获得屏幕宽高中较小的一边
     */
    public int getDisplayMetricsWidth(Context context) {

        // Both casts need the context to be an Activity; any other Context throws
        // ClassCastException. Taking the minimum keeps the result the same in portrait and
        // landscape.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        return Math.min(width, height);
    }
}
