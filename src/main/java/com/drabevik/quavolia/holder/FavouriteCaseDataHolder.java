/*
 * Renders a favourited course row from a Favourite's info: a thumbnail, a "type | title" heading,
 * a lecturer line, and a line with the duration and view count. onCreateView inflates the row,
 * caches four views in a ViewHolder on the tag, and binds at once. onUpdateView works only on the
 * views taken from the tag, and it clears the row when the data or its info is null.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.Favourite;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.TimeUtil;
import com.drabevik.quavolia.utils.UiUtil;

public class FavouriteCaseDataHolder extends DataHolder {

    private TextView titleTextView, timeandpalyTextView, contentTextView;
    private SimpleDraweeView videoImage;

    /**
     * The display options are forwarded to DataHolder unchanged.
     */
    public FavouriteCaseDataHolder(Object data, DisplayImageOptions... options) {
        super(data, options);

    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View videoView = LayoutInflater.from(context).inflate(R.layout.item_1_favourite, null, false);
        videoImage = (SimpleDraweeView) videoView.findViewById(R.id.iconImageView);
        titleTextView = (TextView) videoView.findViewById(R.id.titleTextView);
        timeandpalyTextView = (TextView) videoView.findViewById(R.id.timeandpalyTextView);
        contentTextView = (TextView) videoView.findViewById(R.id.contentTextView);
        // The order fixes indexes 0 to 3: title, time and play line, content, image.
        ViewHolder viewHolder = new ViewHolder(titleTextView, timeandpalyTextView, contentTextView, videoImage);
        videoView.setTag(viewHolder);
        onUpdateView(context, position, videoView, data);
        return videoView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder videoHolder = (ViewHolder) view.getTag();
        View[] params = videoHolder.getParams();
        TextView titleTextView = (TextView) params[0];
        TextView timeandpalyTextView = (TextView) params[1];
        TextView contentTextView = (TextView) params[2];
        SimpleDraweeView videoImage = (SimpleDraweeView) params[3];
        Favourite info = (Favourite) data;
        // Null data or null info clears the row and returns.
        if(info == null || info.getInfo() == null){
            titleTextView.setText("");
            contentTextView.setText("");
            timeandpalyTextView.setText("");
            // A null controller clears whatever image the reused view was showing.
            videoImage.setController(null);
            return;
        }
        if (!TextUtils.isEmpty(info.getInfo().getTitle())) {
            // Built only when the title is non-empty: type "Course" and title "Intro" give "Course
            // | Intro".
            String title = info.getInfo().getType() + " | " + info.getInfo().getTitle();
            titleTextView.setText(title);
        } else {
            titleTextView.setText("");
        }
        // Label prefix followed by the lecturer name. Cleared when the name is empty.
        if (!TextUtils.isEmpty(info.getInfo().getLecturer_name())) {
            String content = "\u8bb2\u5e08\uff1a";
            contentTextView.setText(content + info.getInfo().getLecturer_name());
        } else {
            contentTextView.setText("");
        }
        // The duration goes through TimeUtil. For the view count, String.replace swaps every "%"
        // in the course_view_count resource for the output of UiUtil.numdispose.
        String time = "\u65f6\u957f:"
                + TimeUtil.getVideoLength(info.getInfo().getDuration())
                + " | "
                + context.getString(R.string.course_view_count).replace("%", UiUtil.numdispose(info.getInfo().getViewCount()));
        timeandpalyTextView.setText(time);
        FrescoUtil.showImg(videoImage, info.getInfo().getImg());

    }
}
