/*
 * Shows a row of two topic images and opens a full-screen viewer when either is tapped.
 * onCreateView inflates the layout, stores both image views in a ViewHolder tag and hands off to
 * onUpdateView. onUpdateView gives each slot a random-colour placeholder and then loads the
 * thumbnail of the matching Img. A click turns the whole Img list into a PhotoList and shows a
 * PhotoShowWindow anchored on the tapped view. mContext is set on each bind and read later by
 * handleImage, so a click only works after onUpdateView has run.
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

public class TopicTwoPictureDataHolder extends DataHolder {

    /**
     * The Context from the latest bind. handleImage uses it to build the popup window.
     */
    private Context mContext;

    public TopicTwoPictureDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_topic_two_picture_item, null);
        SimpleDraweeView ivOne = (SimpleDraweeView) item.findViewById(R.id.ivOne);
        SimpleDraweeView ivTwo = (SimpleDraweeView) item.findViewById(R.id.ivTwo);
        // The tag keeps both image views, so a recycled row can be rebound without calling
        // findViewById again.
        ViewHolder holder = new ViewHolder(ivOne,ivTwo);
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        mContext = context;
        ViewHolder holder = (ViewHolder) view.getTag();
        // Indices follow the ViewHolder constructor order: 0 is ivOne and 1 is ivTwo.
        View[] views = holder.getParams();
        final SimpleDraweeView ivOne = (SimpleDraweeView) views[0];
        final SimpleDraweeView ivTwo = (SimpleDraweeView) views[1];
        // The data must be an ArrayList of Img. The cast is unchecked.
        final ArrayList<Img> imgs = (ArrayList<Img>) data;
        Resources res = context.getResources();
        int size = imgs.size();
        for (int i = 0; i < size; i++) {
            Img img = imgs.get(i);
            SimpleDraweeView iv = null;
            // The list index picks the slot: the first Img goes to ivOne and the second to ivTwo.
            switch (i) {
                case 0:
                    iv=ivOne;
                    break;
                case 1:
                    iv=ivTwo;
                    break;
            }
            // The random-colour placeholder is set first, so the slot shows colour until Fresco
            // delivers the thumbnail.
            Tools.setDefaultLoadImage(res,iv,res.getDrawable(Tools.getRandomColor()));
            FrescoUtil.showImg(iv,img.getThumb());
        }

        // Listeners are attached again on each bind, so they use the Img list that is bound now.
        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleImage(v, 0,imgs);
            }
        });

        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                handleImage(v, 1,imgs);
            }
        });
    }

    private void handleImage(View v, int index,List<Img> imgs) {
        PhotoList photoList = new PhotoList();
        List<PhotoItem> items = new ArrayList<PhotoItem>();
        for (Img img : imgs) {
            PhotoItem item = new PhotoItem();
            item.setPicture(img.getSrc());
            item.setThumb(img.getThumb());
            items.add(item);
        }
        photoList.setPhoto(items);
        // The position is stored as index + 1, so tapping ivTwo (index 1) gives position 2.
        photoList.setPosition(index + 1);
        PhotoShowWindow popwindows = new PhotoShowWindow(mContext);
        popwindows.showPopupWindow(v, photoList, photoList.getPosition());
    }
}
