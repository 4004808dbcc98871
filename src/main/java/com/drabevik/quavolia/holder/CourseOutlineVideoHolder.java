/*
 * Shows one entry inside an expanded course chapter: a video, an article, or a text-only line.
 * onCreateView inflates the layout, tags it with six views, and calls onUpdateView. onUpdateView
 * picks the layout by the item's type string, loads the cover image, and wires the click. A video
 * click starts VideoActivity with a stored URL, or first fetches the URL through getCourseUrl,
 * which stores it on the item. An article click opens WebViewActivity.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.api.OrgApi;
import com.quavolia.model.entity.org.OrgCourseUrl;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.VideoActivity;
import com.drabevik.quavolia.activity.WebViewActivity;
import com.drabevik.quavolia.manager.entity.CourseOutlineItem;
import com.drabevik.quavolia.utils.Tools;

public class CourseOutlineVideoHolder extends DataHolder {
    /**
     * Set by CourseOutlineHolder. True shows the divider line, and only the chapter's last entry
     * gets false.
     */
    public boolean status;

    public CourseOutlineVideoHolder(Object entity, int itemType) {
        super(entity, itemType);

    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_course_outline_video, null);

        RelativeLayout rlContent = (RelativeLayout) view.findViewById(R.id.rlContent);
        SimpleDraweeView ivCoursesImg = (SimpleDraweeView) view.findViewById(R.id.ivCoursesImg);
        ImageView ivType = (ImageView) view.findViewById(R.id.ivType);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);

        View line = view.findViewById(R.id.line);

        // The order must match indexes 0 through 5 read in onUpdateView.
        ViewHolder holder = new ViewHolder(rlContent, ivCoursesImg, ivType, tvName, tvContent,line);

        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;

    }

    @Override
    public void onUpdateView(final Context context, int position, View convertView, Object data) {
        Resources res = context.getResources();
        ViewHolder holder = (ViewHolder) convertView.getTag();
        View[] params = holder.getParams();

        RelativeLayout rlContent = (RelativeLayout) params[0];
        SimpleDraweeView ivCoursesImg = (SimpleDraweeView) params[1];
        ImageView ivType = (ImageView) params[2];
        TextView tvName = (TextView) params[3];
        TextView tvContent = (TextView) params[4];

        View line = params[5];

        final CourseOutlineItem item = (CourseOutlineItem) data;
        if (status) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }

        // "3" shows only the text line. "2" and "1" show the content block with an article or
        // video icon. Any other type leaves visibility as the reused view had it.
        if ("3".equals(item.type)) {
            rlContent.setVisibility(View.GONE);

            tvContent.setVisibility(View.VISIBLE);
        } else if ("2".equals(item.type)) {
            rlContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            ivType.setImageResource(R.drawable.ic_article);
        } else if ("1".equals(item.type)) {
            rlContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            ivType.setImageResource(R.drawable.ic_video_small);
        }

        // A placeholder in a randomly chosen color is set before the cover loads, so an empty or
        // slow cover still shows something.
        Tools.setDefaultLoadImage(res, ivCoursesImg, res.getDrawable(Tools.getRandomColor()));

        FrescoUtil.showImg(ivCoursesImg, item.cover_pic);


        // The name goes to both text views because the type decides which of them is visible. An
        // empty name leaves both untouched.
        if (!TextUtils.isEmpty(item.name)) {
            tvContent.setText(item.name);
            tvName.setText(item.name);
        }

        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types "1" and "2" react. Type "3" hides rlContent, so it cannot be clicked.
                if ("1".equals(item.type)) {
                    // With no stored URL, the request runs first and the player opens from its
                    // callback. Later clicks go straight to the player.
                    if (TextUtils.isEmpty(item.videoUrl)) {
                        getCourseUrl(context, item);
                    } else {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("url", item.videoUrl);

                        context.startActivity(intent);
                    }

                } else if ("2".equals(item.type)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", item.content);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Asks OrgApi for the URL by item.video_id. On success it caches the URL in item.videoUrl and
     * opens VideoActivity. On failure nothing happens, so the click has no visible effect.
     */
    public void getCourseUrl(final Context context, final CourseOutlineItem item) {
        OrgApi.getCourseUrl(item.video_id, new ApiListener<OrgCourseUrl>() {
            @Override
            public void onSuccess(OrgCourseUrl orgCourseUrls) {
                item.videoUrl = orgCourseUrls.getVideo_url();
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("url", orgCourseUrls.getVideo_url());

                context.startActivity(intent);
            }

            @Override
            public void onFaile() {

            }
        });
    }
}
