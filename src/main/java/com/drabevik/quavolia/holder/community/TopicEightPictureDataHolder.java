/*
 * Binds a list of up to eight images into the eight fixed thumbnail slots of a topic card and
 * opens a photo viewer on tap. onCreateView inflates the layout, stores the slots in a ViewHolder
 * in display order and calls onUpdateView. onUpdateView reads the slots back by index and fills
 * them from the ArrayList<Img> passed as data. A tap passes the whole list and the tapped index to
 * handleImage, which converts them into a PhotoList for PhotoShowWindow.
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

public class TopicEightPictureDataHolder extends DataHolder {

    public TopicEightPictureDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    /**
     * The slots go into the ViewHolder in display order. onUpdateView relies on index 0 being the
     * first slot and index 7 the eighth.
     */
    @Override
    public View onCreateView(Context context, int position, Object data) {

        View item = LayoutInflater.from(context).inflate(R.layout.layout_topic_eight_picture_item, null);

        SimpleDraweeView ivOne = (SimpleDraweeView) item.findViewById(R.id.ivOne);
        SimpleDraweeView ivTwo = (SimpleDraweeView) item.findViewById(R.id.ivTwo);
        SimpleDraweeView ivThree = (SimpleDraweeView) item.findViewById(R.id.ivThree);
        SimpleDraweeView ivFour = (SimpleDraweeView) item.findViewById(R.id.ivFour);
        SimpleDraweeView ivFive = (SimpleDraweeView) item.findViewById(R.id.ivFive);
        SimpleDraweeView ivSix = (SimpleDraweeView) item.findViewById(R.id.ivSix);
        SimpleDraweeView ivSeven = (SimpleDraweeView) item.findViewById(R.id.ivSeven);
        SimpleDraweeView ivEight = (SimpleDraweeView) item.findViewById(R.id.ivEight);

        ViewHolder holder = new ViewHolder(ivOne, ivTwo, ivThree, ivFour, ivFive, ivSix, ivSeven, ivEight);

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
        SimpleDraweeView ivSix = (SimpleDraweeView) views[5];
        SimpleDraweeView ivSeven = (SimpleDraweeView) views[6];
        SimpleDraweeView ivEight = (SimpleDraweeView) views[7];

        // data must be an ArrayList of Img. Image i fills slot i, so the list is expected to hold
        // at most eight entries, and slots past its size keep whatever they showed before.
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
                case 5:
                    iv = ivSix;
                    break;
                case 6:
                    iv = ivSeven;
                    break;
                case 7:
                    iv = ivEight;
                    break;
            }
            // A placeholder from a random color resource is set before the thumbnail load starts,
            // so the slot shows a color while Fresco fetches the image.
            Tools.setDefaultLoadImage(res, iv, res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(iv, img.getThumb());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the tapped image's position when the click happens; if two
                    // entries are equal, it returns the first one's index.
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
        // Each Img becomes a PhotoItem, in list order, holding src as the full picture and also
        // the thumbnail, so the viewer can page through every image of the post.
        PhotoList photoList = new PhotoList();
        List<PhotoItem> items = new ArrayList<>();
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            items.add(item);
        }
        photoList.setPhoto(items);
        // The viewer position is one-based. Tapping the third image (index 2) stores 3, which is
        // then passed to showPopupWindow together with the tapped view as anchor.
        photoList.setPosition(position + 1);
        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        popwindows.showPopupWindow(v, photoList, photoList.getPosition());
    }


}
