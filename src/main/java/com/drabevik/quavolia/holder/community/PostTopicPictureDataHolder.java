/*
 * Binds one tile of the picture list that PostTopicPictureAdapter manages. The tile is either the
 * add-picture tile or a chosen picture with a delete button. Deletion is handed to the adapter
 * given at construction, which receives this holder itself.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.PostTopicPictureAdapter;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;

public class PostTopicPictureDataHolder extends DataHolder {

    private PostTopicPictureAdapter mAdapter;

    public PostTopicPictureDataHolder(Object object, PostTopicPictureAdapter adapter) {
        super(object);
        mAdapter = adapter;
    }

    @Override
    public View onCreateView(Context context, int position, Object object) {
        View view = LayoutInflater.from(context).inflate(R.layout.post_topic_picture_item, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        ViewHolder holder = new ViewHolder(ivIcon, ivDelete);
        view.setTag(holder);
        onUpdateView(context, position, view, object);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int t, View view, Object object) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
        ImageView ivDelete = (ImageView) params[1];

        CouponDetailPicture picture = (CouponDetailPicture) object;
        // The add tile hides the delete icon with INVISIBLE, which keeps its space, and drops the
        // listener so a recycled view cannot trigger a delete.
        if (picture.isAdd) {
            ivDelete.setVisibility(View.INVISIBLE);
            ivDelete.setOnClickListener(null);
            ivIcon.setImageResource(R.drawable.post_topic_add_pic_icon);
            // Clearing the tag makes the next picture bound to this view load its image, even if
            // its path matches one shown earlier.
            ivIcon.setTag(null);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            Object tag = ivIcon.getTag();
            // The image view's tag remembers the last loaded path, so rebinding the same picture
            // skips the reload; a new path or a cleared tag triggers a load.
            if (tag == null || !picture.path.equals(tag)) {
                if (picture.type == 1) {
                    FrescoUtil.showImg(ivIcon, picture.path);
                } else {
                    ivIcon.setImageURI(Uri.parse("file://" + picture.path));
                }
                ivIcon.setTag(picture.path);
            }
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.delete(PostTopicPictureDataHolder.this);
                }
            });
        }
    }
}
