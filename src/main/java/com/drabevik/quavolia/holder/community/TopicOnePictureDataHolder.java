/*
 * Binds the single large image of a forum post, sized from the source image's dimensions and the
 * screen width. A tap on the image opens a photo viewer at that image. A tap elsewhere on the row
 * opens the post detail for the ForumItem given at construction, unless the row is already inside
 * that detail screen. The photo viewer is created on the first image tap and reused, built with
 * the context saved by the most recent onUpdateView.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicOnePictureDataHolder extends DataHolder {

    /**
     * The data object holds only the image list, so the post itself comes in separately for the
     * row click.
     */
    private ForumItem mForumItem;
    public boolean isShow;
    private PhotoShowWindow popwindows;
    private Context mContext;

    public TopicOnePictureDataHolder(Object data, ForumItem item, int itemType) {
        super(data, itemType);

        mForumItem = item;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_topic_one_picture_item, null);
        SimpleDraweeView ivImg = (SimpleDraweeView) view.findViewById(R.id.item_forum_image);
        ViewHolder holder = new ViewHolder(ivImg);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        // Saved so handleImage can build the viewer later, when no context is passed to it.
        mContext = context;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView ivImg = (SimpleDraweeView) views[0];
        final ArrayList<Img> imgs = (ArrayList<Img>) data;
        // Only the first image is shown, so data must be a non-empty ArrayList<Img>.
        Img img = imgs.get(0);
        FrescoUtil.showImg(ivImg, img.getThumb());
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // getThumbnailSize returns a width and height pair computed from the source size and the
        // screen width. These become RelativeLayout params, so the image's parent in the layout
        // must be a RelativeLayout.
        int[] newSize = BitmapUtils.getThumbnailSize(img.getSrc_size(), screenWidth, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(newSize[0], newSize[1]);
        ivImg.setLayoutParams(layoutParams);
        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 becomes viewer position 1 in handleImage.
                handleImage(v, 0, imgs);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside ForumDetailActivity the row tap does nothing, so the detail screen does
                // not reopen itself.
                if (!(context instanceof ForumDetailActivity)) {
                    Intent intent = new Intent(context, ForumDetailActivity.class);
                    intent.putExtra("POSTID", String.valueOf(mForumItem.getPost_id()));
                    intent.putExtra("community", mForumItem.getCommunity());
                    intent.putExtra("UID", mForumItem.getUserInfo().getUid());
                    intent.putExtra("group", mForumItem.getUserInfo().getGroup());
                    context.startActivity(intent);
                }
            }
        });
    }

    private void handleImage( View v, int index, List<Img> imgs) {
        PhotoList list = new PhotoList();
        List<PhotoItem> items = new ArrayList<>();
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            items.add(item);
        }
        list.setPhoto(items);
        list.setPosition(index + 1);
        // The window is built on the first tap and reused for later taps on this holder.
        if (popwindows == null) {
            popwindows = new PhotoShowWindow(mContext);
        }
        popwindows.showPopupWindow(v, list, list.getPosition());
    }

}
