/*
 * Fills the five thumbnail slots of a topic card from a list of images and opens a photo viewer
 * when one is tapped. onCreateView inflates the layout, puts the five slots into a ViewHolder in
 * order and binds at once through onUpdateView. onUpdateView fetches the slots by index and loads
 * each thumbnail. handleImage turns the list into a PhotoList and shows it in a PhotoShowWindow.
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

public class TopicFivePictureDataHolder extends DataHolder {

    public TopicFivePictureDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.layout_topic_five_picture_item, null);

        SimpleDraweeView ivOne = (SimpleDraweeView) item.findViewById(R.id.ivOne);
        SimpleDraweeView ivTwo = (SimpleDraweeView) item.findViewById(R.id.ivTwo);
        SimpleDraweeView ivThree = (SimpleDraweeView) item.findViewById(R.id.ivThree);
        SimpleDraweeView ivFour = (SimpleDraweeView) item.findViewById(R.id.ivFour);
        SimpleDraweeView ivFive = (SimpleDraweeView) item.findViewById(R.id.ivFive);

        // The order here fixes the indexes 0 to 4 that onUpdateView reads back.
        ViewHolder holder = new ViewHolder(ivOne, ivTwo, ivThree, ivFour, ivFive);
        item.setTag(holder);

        onUpdateView(context, position, item, data);

        return item;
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

        // data must be an ArrayList of Img with at most five entries, since index i maps to slot
        // i. Slots beyond the list's size are not touched.
        final ArrayList<Img> imgs = (ArrayList<Img>) data;
        final Resources res = context.getResources();
        int size = imgs.size();
        for (int i = 0; i < size; i++) {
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
            }
            // A random color resource is set as the loading placeholder before Fresco requests the
            // thumbnail.
            Tools.setDefaultLoadImage(res, iv, res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(iv, img.getThumb());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time with indexOf, so equal Img entries
                    // resolve to the first match.
                    handleImage(v, imgs.indexOf(img), imgs, context);
                }
            });
        }
    }


    /**
     * 处理图片
     *
     * @param v
     * @param position 点击位置
     * @param imgs     图片集合
     * @param context
     */
    private void handleImage(View v, int position, List<Img> imgs, Context context) {
        // Full pictures come from src and thumbnails from thumb, one PhotoItem per image in the
        // same order.
        PhotoList photoList = new PhotoList();
        List<PhotoItem> items = new ArrayList<>();
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            items.add(item);
        }
        photoList.setPhoto(items);
        // Stored one-based: a tap on the first image (index 0) opens the viewer at position 1.
        photoList.setPosition(position + 1);
        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        popwindows.showPopupWindow(v, photoList, photoList.getPosition());
    }

}
