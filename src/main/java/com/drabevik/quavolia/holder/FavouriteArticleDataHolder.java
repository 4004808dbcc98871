/*
 * Renders a favourited article row from a Favourite's info: a logo picture, a cover image, an
 * update date, a type and a title. onCreateView inflates the row, caches its five views in a
 * ViewHolder on the tag, and binds at once. onUpdateView pulls the views back out of that tag and
 * either fills them or clears them all when the info is null.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.Favourite;
import com.drabevik.quavolia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 收藏内的文章
 */
public class FavouriteArticleDataHolder extends DataHolder {

    /**
     * These fields are overwritten on every create and bind, so they point at whichever view was
     * handled last; binding itself reads only from the tag.
     */
    private TextView timeTextView, course_text;
    private TextView typeTextView;

    private SimpleDraweeView course_photo;
    private SimpleDraweeView course_image;

    public FavouriteArticleDataHolder(Object data) {
        super(data);
    }
    @Override
    public View onCreateView(Context context, int position, Object data) {
        View courseItemView = LayoutInflater.from(context).inflate(R.layout.item_2_favourite, null, false);
        course_photo = (SimpleDraweeView) courseItemView.findViewById(R.id.course_photo);
        course_image = (SimpleDraweeView) courseItemView.findViewById(R.id.course_image);
        course_text = (TextView) courseItemView.findViewById(R.id.course_text);
        timeTextView = (TextView) courseItemView.findViewById(R.id.timeTextView);
        typeTextView = (TextView) courseItemView.findViewById(R.id.typeTextView);
        // The argument order fixes indexes 0 to 4 as read in onUpdateView: text, time, type, cover
        // image, photo.
        ViewHolder viewHolder = new ViewHolder(course_text, timeTextView, typeTextView, course_image, course_photo);
        courseItemView.setTag(viewHolder);
        onUpdateView(context, position, courseItemView, data);
        return courseItemView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder courseItemHolder = (ViewHolder) view.getTag();
        View[] params = courseItemHolder.getParams();
        course_text = (TextView) params[0];
        timeTextView = (TextView) params[1];
        typeTextView = (TextView) params[2];
        course_image = (SimpleDraweeView) params[3];
        course_photo = (SimpleDraweeView) params[4];
        // The data must be a non-null Favourite; only a null info is handled.
        Favourite info = (Favourite) data;
        // With no info, the texts and images are cleared.
        if (info.getInfo() != null) {
            FrescoUtil.showImg(course_photo, info.getInfo().getLogo_pic());
            // The stored time is in seconds and Date takes milliseconds, so 1500000000 becomes
            // 1500000000000.
            long time = info.getInfo().getUpdate_time() * 1000L;
            // Formats in the device's default time zone as year-month-day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String times = sdf.format(new Date(time));
            timeTextView.setText(times);
            FrescoUtil.showImg(course_image, info.getInfo().getImg());
            typeTextView.setText(info.getInfo().getType());
            course_text.setText(info.getInfo().getTitle());
            if (info.getInfo().getTitle() == null) {
                course_text.setText("");
            } else {
                course_text.setText(info.getInfo().getTitle());
            }

        } else {
            // The Uri cast picks the Uri overload of setImageURI, because a bare null would be
            // ambiguous with the String overload.
            course_photo.setImageURI((Uri) null);
            course_image.setImageURI((Uri) null);
            timeTextView.setText("");
            typeTextView.setText("");
            course_text.setText("");
        }
    }
}
