/*
 * Binds a grid of up to nine post thumbnails and opens a photo viewer when one is tapped.
 * onCreateView caches the nine image views in a ViewHolder in slot order and calls onUpdateView.
 * onUpdateView also rebinds recycled rows, and it fills slot i with the i-th Img of the list given
 * as data. On a tap, handleImage converts the whole list into a PhotoList, so the viewer can page
 * through every image starting from the tapped one.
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

public class TopicNinePictureDataHolder extends DataHolder {

    public TopicNinePictureDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_topic_nine_picture_item, null);

        SimpleDraweeView ivOne = (SimpleDraweeView) view.findViewById(R.id.ivOne);
        SimpleDraweeView ivTwo = (SimpleDraweeView) view.findViewById(R.id.ivTwo);
        SimpleDraweeView ivThree = (SimpleDraweeView) view.findViewById(R.id.ivThree);
        SimpleDraweeView ivFour = (SimpleDraweeView) view.findViewById(R.id.ivFour);
        SimpleDraweeView ivFive = (SimpleDraweeView) view.findViewById(R.id.ivFive);
        SimpleDraweeView ivSix = (SimpleDraweeView) view.findViewById(R.id.ivSix);
        SimpleDraweeView ivSeven = (SimpleDraweeView) view.findViewById(R.id.ivSeven);
        SimpleDraweeView ivEight = (SimpleDraweeView) view.findViewById(R.id.ivEight);
        SimpleDraweeView ivNine = (SimpleDraweeView) view.findViewById(R.id.ivNine);

        // Slot order here must match the index order onUpdateView reads back, since index i shows
        // image i.
        ViewHolder holder = new ViewHolder(ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven, ivEight, ivNine);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView ivOne = (SimpleDraweeView) views[0];
        SimpleDraweeView ivTwo = (SimpleDraweeView) views[1];
        SimpleDraweeView ivThree = (SimpleDraweeView) views[2];
        SimpleDraweeView ivFour = (SimpleDraweeView) views[3];
        SimpleDraweeView ivFive = (SimpleDraweeView) views[4];
        SimpleDraweeView ivSix = (SimpleDraweeView) views[5];
        SimpleDraweeView ivSeven = (SimpleDraweeView) views[6];
        SimpleDraweeView ivEight = (SimpleDraweeView) views[7];
        SimpleDraweeView ivNine = (SimpleDraweeView) views[8];
        // data must be a List<Img>. Slots past its size are not touched by this loop.
        final List<Img> imgs = (List<Img>) data;
        Resources res = context.getResources();
        for (int i = 0, size = imgs.size(); i < size; i++) {
            final Img img = imgs.get(i);
            SimpleDraweeView iv = null;
            switch (i) {
                case 0:
                    iv = ivOne;
                    break;
                case 1:
                    iv = ivTwo;
                    break;
                case 2:
                    iv = ivThree;
                    break;
                case 3:
                    iv = ivFour;
                    break;
                case 4:
                    iv = ivFive;
                    break;
                case 5:
                    iv = ivSix;
                    break;
                case 6:
                    iv = ivSeven;
                    break;
                case 7:
                    iv = ivEight;
                    break;
                case 8:
                    iv = ivNine;
                    break;
            }
            // Before its thumbnail loads, each slot gets a placeholder drawable picked by
            // Tools.getRandomColor.
            Tools.setDefaultLoadImage(res, iv, res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(iv, img.getThumb());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf returns the first element equal to img, so the viewer opens at the
                    // first occurrence of that image in the list.
                    handleImage(v, imgs.indexOf(img), imgs, context);
                }
            });
        }
    }

    private void handleImage(View v, int index, List<Img> imgs,Context context) {
        PhotoList list = new PhotoList();
        List<PhotoItem> items = new ArrayList<>();
        // Every image goes into the viewer list, not only the tapped one, with the full source as
        // the picture and the thumbnail as its preview.
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            items.add(item);
        }
        list.setPhoto(items);
        // The viewer position is one-based: tapping the third image (index 2) gives position 3.
        list.setPosition(index + 1);
        // Each tap creates a new PhotoShowWindow.
        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        popwindows.showPopupWindow(v, list, list.getPosition());
    }
}
