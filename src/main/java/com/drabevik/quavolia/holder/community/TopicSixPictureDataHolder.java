/*
 * Binds a list of Img objects to six SimpleDraweeView slots and opens a photo viewer popup on tap,
 * following the same steps as the seven-slot holder but with a different layout. onCreateView
 * caches the six views in a ViewHolder tag and calls onUpdateView. onUpdateView places element i
 * in slot i, sets a random-colour placeholder and the thumbnail, and wires a click listener.
 * handleImage builds the PhotoList from every image and shows it at the tapped one-based position.
 */
package com.drabevik.quavolia.holder.community;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.Img;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页图片
 */

public class TopicSixPictureDataHolder extends DataHolder {
    public TopicSixPictureDataHolder(Object data, int type) {
        super(data, type);
    }


    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from( context).inflate( R.layout.layout_topic_six_picture_item, null);
        SimpleDraweeView ivOne = (SimpleDraweeView) item.findViewById(R.id.ivOne);
        SimpleDraweeView ivTwo = (SimpleDraweeView) item.findViewById(R.id.ivTwo);
        SimpleDraweeView ivThree = (SimpleDraweeView) item.findViewById(R.id.ivThree);
        SimpleDraweeView ivFour = (SimpleDraweeView) item.findViewById(R.id.ivFour);
        SimpleDraweeView ivFive = (SimpleDraweeView) item.findViewById(R.id.ivFive);
        SimpleDraweeView ivSix = (SimpleDraweeView) item.findViewById(R.id.ivSix);
        // The constructor order fixes params[0] to params[5], which onUpdateView depends on to
        // find each slot.
        ViewHolder viewHolder = new ViewHolder(ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix);
        // Storing the holder as the tag means a reused row needs no new view lookups when it is
        // rebound.
        item.setTag(viewHolder);
        // The initial bind happens here, so the first call produces a row that is already
        // populated.
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        SimpleDraweeView ivOne = (SimpleDraweeView) params[0];
        SimpleDraweeView ivTwo = (SimpleDraweeView) params[1];
        SimpleDraweeView ivThree = (SimpleDraweeView) params[2];
        SimpleDraweeView ivFour = (SimpleDraweeView) params[3];
        SimpleDraweeView ivFive = (SimpleDraweeView) params[4];
        SimpleDraweeView ivSix = (SimpleDraweeView) params[5];
        // data must be an ArrayList<Img>; this unchecked cast throws ClassCastException for any
        // other type.
        final ArrayList<Img> imgs = (ArrayList<Img>) data;
        Resources resources = context.getResources();

        for (int i = 0, length = imgs.size(); i < length; i++) {
            final Img img = imgs.get(i);
            SimpleDraweeView imageView = null;
            // Indices 0 through 5 each pick one of the six slots, in the order they were given to
            // the ViewHolder.
            switch (i) {
                case 0:
                    imageView = ivOne;
                    break;
                case 1:
                    imageView = ivTwo;
                    break;
                case 2:
                    imageView = ivThree;
                    break;
                case 3:
                    imageView = ivFour;
                    break;
                case 4:
                    imageView = ivFive;
                    break;
                case 5:
                    imageView = ivSix;
                    break;
            }
            // A colour drawable from Tools.getRandomColor is installed as the loading placeholder
            // before FrescoUtil requests the thumb URL.
            Tools.setDefaultLoadImage(resources, imageView, resources.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(imageView, img.getThumb());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf returns the first equal element. For distinct images it equals the
                    // loop index; with equal entries, a later one opens at the earlier index.
                    handleImage(v, imgs.indexOf(img), imgs, context);
                }
            });
        }
    }

    private void handleImage(View v, int postion, List<Img> imgs, Context context) {
        PhotoList photo = new PhotoList();
        List<PhotoItem> photoItems = new ArrayList<>();
        // Each Img becomes a PhotoItem carrying both the src and the thumb, so the viewer can page
        // through the whole list.
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            photoItems.add(item);
        }
        photo.setPhoto(photoItems);
        // The zero-based index becomes one-based here: index 0 gives position 1, and getPosition
        // then returns that same value for showPopupWindow.
        photo.setPosition(postion + 1);
        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        popwindows.showPopupWindow(v, photo, photo.getPosition());
    }
}
