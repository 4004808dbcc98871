/*
 * Shows one row of up to three gallery thumbnails on the personal page and opens a photo viewer
 * when one is tapped. The bound data is this row's slice of items, while pictureTab is the whole
 * gallery. A tap finds the tapped item's index in the whole list, so the viewer opens on that
 * photo with every photo available. onUpdateView stores the latest context, which handleImage uses
 * to create the popup once and reuse it.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.GalleryItem;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalGalleryDataHolder extends DataHolder {

    private Context mContext;
    /**
     * This is the full gallery shared by every row. The viewer is built from it, and tapped items
     * are found in it by indexOf, which compares with GalleryItem's equals.
     */
    private List<GalleryItem> pictureTab;
    /**
     * Created on the first tap with the context current at that time, then kept for later taps.
     */
    private PhotoShowWindow popwindows;

    public PersonalGalleryDataHolder(Object data, int itemType, List<GalleryItem> pictureTab) {
        super(data, itemType);
        this.pictureTab = pictureTab;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_personal_page_gallery_item, null);
        SimpleDraweeView ivOne = (SimpleDraweeView) view.findViewById(R.id.ivOne);
        SimpleDraweeView ivTwo = (SimpleDraweeView) view.findViewById(R.id.ivTwo);
        SimpleDraweeView ivThree = (SimpleDraweeView) view.findViewById(R.id.ivThree);
        ViewHolder holder = new ViewHolder(ivOne, ivTwo, ivThree);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        // Kept so handleImage can build the popup; it holds the context from the most recent
        // binding.
        this.mContext = context;
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        SimpleDraweeView ivOne = (SimpleDraweeView) views[0];
        SimpleDraweeView ivTwo = (SimpleDraweeView) views[1];
        SimpleDraweeView ivThree = (SimpleDraweeView) views[2];
        List<GalleryItem> items = (List<GalleryItem>) data;
        final GalleryItem oneItem;
        final GalleryItem twoItem;
        final GalleryItem threeItem;
        int size = items.size();
        //清空
        ivOne.setVisibility(View.VISIBLE);
        ivTwo.setVisibility(View.INVISIBLE);
        ivThree.setVisibility(View.INVISIBLE);
        ivOne.setOnClickListener(null);
        ivTwo.setOnClickListener(null);
        ivThree.setOnClickListener(null);
        // There is no break before case 1, so size 3 fills cells three, two and one, and size 2
        // fills two and one. A size of 0 or above 3 matches no case, leaving the first cell
        // visible with no listener and whatever image it already had.
        switch (size) {
            case 3:
                ivThree.setVisibility(View.VISIBLE);
                //设置图片
                threeItem = items.get(2);
                FrescoUtil.showImg(ivThree, threeItem.getThumb());
                ivThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // indexOf returns -1 when the item is not in pictureTab, and handleImage
                        // turns that into position 0.
                        handleImage(v, pictureTab.indexOf(threeItem), pictureTab);
                    }
                });
            case 2:
                ivTwo.setVisibility(View.VISIBLE);
                //设置图片
                twoItem = items.get(1);
                FrescoUtil.showImg(ivTwo, twoItem.getThumb());
                ivTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleImage(v, pictureTab.indexOf(twoItem), pictureTab);
                    }
                });
            case 1:
                //设置图片
                oneItem = items.get(0);
                FrescoUtil.showImg(ivOne, oneItem.getThumb());
                ivOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleImage(v, pictureTab.indexOf(oneItem), pictureTab);
                    }
                });
                break;
        }
    }

    /**
     * The whole photo list is rebuilt on every tap by copying each gallery item's source and
     * thumbnail into a PhotoItem, so the viewer matches pictureTab as it is at tap time.
     */
    private void handleImage(View v, int index, List<GalleryItem> pictureTab) {
        PhotoList photoList = new PhotoList();
        List<PhotoItem> items = new ArrayList<PhotoItem>();
        for (GalleryItem galleryItem : pictureTab) {
            PhotoItem item = new PhotoItem();
            item.setPicture(galleryItem.getSrc());
            item.setThumb(galleryItem.getThumb());
            items.add(item);
        }
        photoList.setPhoto(items);
        // The position is one-based: the photo at index 1 in pictureTab is sent as 2.
        photoList.setPosition(index + 1);

        if(popwindows == null) {
            popwindows = new PhotoShowWindow(mContext);
        }
        // The popup is anchored to the tapped cell and given the same one-based position stored in
        // the list.
        popwindows.showPopupWindow(v, photoList, photoList.getPosition());
    }
}
