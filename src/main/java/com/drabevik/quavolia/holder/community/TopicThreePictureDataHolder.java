/*
 * Shows up to three thumbnails of a forum post in a row whose height is one third of the screen
 * width. Tapping a thumbnail opens a photo viewer over all of the post's images, and tapping the
 * row opens the post detail screen. Unlike the other picture holders, it keeps state in fields:
 * the ForumItem, its full image list, the context from the latest bind, and a PhotoShowWindow
 * created on first use. handleImage therefore depends on onUpdateView having set mContext, and
 * thumbnail taps are resolved against the full list rather than the bound data.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 首页图片
 */

public class TopicThreePictureDataHolder extends DataHolder {

    /**
     * This is the ForumItem's complete image list, which the viewer pages through; it can be
     * longer than the images bound to this row.
     */
    private List<Img> mImgs;
    private ForumItem mForumItem;
    /**
     * Created on the first thumbnail tap and reused for later taps on this holder.
     */
    private PhotoShowWindow popwindows;
    /**
     * Overwritten on each bind; handleImage uses it to build the popup window.
     */
    private Context mContext;
    /**
     * forumItem must be non-null, because its image list is read immediately. The data argument is
     * the list that gets displayed.
     */
    public TopicThreePictureDataHolder(Object data, ForumItem forumItem, int type) {
        super(data, type);
        mForumItem = forumItem;
        mImgs = mForumItem.getImg();
    }

    @Override
    public View onCreateView(Context context, final int position, Object data) {
        View item = LayoutInflater.from( context).inflate( R.layout.layout_topic_three_picture_item, null);
        SimpleDraweeView ivOnePic = (SimpleDraweeView) item.findViewById(R.id.ivOnePic);
        SimpleDraweeView ivTwoPic = (SimpleDraweeView) item.findViewById(R.id.ivTwoPic);
        SimpleDraweeView ivThreePic = (SimpleDraweeView) item.findViewById(R.id.ivThreePic);

        ViewHolder viewHolder = new ViewHolder(ivOnePic, ivTwoPic, ivThreePic);
        item.setTag(viewHolder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        mContext = context;
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        SimpleDraweeView ivOnePic = (SimpleDraweeView) params[0];
        SimpleDraweeView ivTwoPic = (SimpleDraweeView) params[1];
        SimpleDraweeView ivThreePic = (SimpleDraweeView) params[2];

        // The second and third slots are hidden and their listeners cleared first, so a reused row
        // bound with fewer images shows no stale thumbnails or click targets.
        ivTwoPic.setVisibility(View.INVISIBLE);
        ivThreePic.setVisibility(View.INVISIBLE);
        ivTwoPic.setOnClickListener(null);
        ivThreePic.setOnClickListener(null);

        List<Img> imgs= (List<Img>) data;
        int size = imgs.size();
        // The cases fall through on purpose: a size of 3 fills slots three, two and one, a size of
        // 2 fills two and one, and a size of 1 fills only the first. Any other size matches no
        // case, so no thumbnail is bound.
        switch (size){
            case 3:
                ivThreePic.setVisibility(View.VISIBLE);
                final Img threeImg = imgs.get(2);
                FrescoUtil.showImg(ivThreePic, threeImg.getThumb());
                ivThreePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index comes from mImgs, not from the bound list. If the image is
                        // missing from mImgs, indexOf gives -1 and the viewer position becomes 0.
                        handleImage(v,mImgs.indexOf(threeImg),mImgs);
                    }
                });
            case 2:
                ivTwoPic.setVisibility(View.VISIBLE);
                final Img twoImg = imgs.get(1);
                FrescoUtil.showImg(ivTwoPic, twoImg.getThumb());
                ivTwoPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleImage(v,mImgs.indexOf(twoImg),mImgs);
                    }
                });
            case 1:
                final Img oneImg = imgs.get(0);
                FrescoUtil.showImg(ivOnePic, oneImg.getThumb());
                ivOnePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleImage(v,mImgs.indexOf(oneImg),mImgs);
                    }
                });
                break;
        }

        // The row height is a third of the screen width, so a 1080-pixel-wide display gives
        // 360-pixel rows, matching three square cells across.
        int height = context.getResources().getDisplayMetrics().widthPixels/3;
        view.setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,height));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** 跳转到动态详情 */
                if (!(context instanceof ForumDetailActivity)) {
                    // This runs only outside ForumDetailActivity, so the detail screen's own rows
                    // do not open it again. The post id is sent as a String, along with the
                    // community and the author's uid and group.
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

    /**
     * Every image in the full list becomes a PhotoItem with its src and thumb, and the zero-based
     * index is stored one-based, so index 1 becomes position 2.
     */
    private void handleImage(View v,int postion,List<Img> imgs){
        PhotoList photo = new PhotoList();
        List<PhotoItem> photoItems = new ArrayList<>();
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            photoItems.add(item);
        }
        photo.setPhoto(photoItems);
        photo.setPosition(postion + 1);
        // The window is built once with mContext from the most recent bind and then reused for
        // every later tap on this holder.
        if(popwindows==null){
            popwindows = new PhotoShowWindow(mContext);
        }
        popwindows.showPopupWindow(v, photo,photo.getPosition());
    }
}
