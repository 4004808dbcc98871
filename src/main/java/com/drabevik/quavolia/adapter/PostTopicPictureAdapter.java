/*
 * Manages a picture list of at most nine holders (MAX_COUNT), all built as
 * PostTopicPictureDataHolder with this adapter. add inserts before the last holder, or replaces
 * the last one once the list is full. delete removes a holder and, if the list was full, restores
 * a trailing holder whose picture has isAdd set.
 */
package com.drabevik.quavolia.adapter;

import android.content.Context;

import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.community.PostTopicPictureDataHolder;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;
import com.drabevik.quavolia.utils.Tools;

public class PostTopicPictureAdapter extends GenericAdapter{

    /**
     * Upper bound on getRealCount() that add and delete compare against.
     */
    public static final int MAX_COUNT = 9;
    public DisplayImageOptions options;

    public PostTopicPictureAdapter(Context context) {
        super(context);
        options = Tools.createNoRoundedDisplayImageOptions(R.color.separate_line_ce);
    }

    public void add(CouponDetailPicture picture) {
        PostTopicPictureDataHolder dataHolder = new PostTopicPictureDataHolder(picture,this);
        int realCount = getRealCount();
        if(realCount < MAX_COUNT) {
            // Below the cap, the new holder goes just before the current last one; with three
            // holders it is inserted at index 2.
            addDataHolder(realCount - 1,dataHolder);
        }else if(realCount == MAX_COUNT) {
            // At the cap, the last holder is dropped and the new one appended, so the count stays
            // at nine.
            removeDataHolder(realCount - 1);
            addDataHolder(dataHolder);
        }
    }

    public void delete(DataHolder dataHolder){
        int realCount = getRealCount();
        if(realCount < MAX_COUNT){
            removeDataHolder(dataHolder);
        }else if(realCount == MAX_COUNT){
            // Only a full list can lack the isAdd entry, so after a removal the new last picture
            // is checked and an isAdd holder is appended if it is missing.
            removeDataHolder(dataHolder);
            int afterRealCount = getRealCount();
            CouponDetailPicture picture = (CouponDetailPicture) queryDataHolder(afterRealCount-1).getData();
            if(!picture.isAdd){
                picture = new CouponDetailPicture();
                picture.isAdd = true;
                DataHolder pictureDataHolder = new PostTopicPictureDataHolder(picture,this);
                addDataHolder(pictureDataHolder);
            }
        }
    }

}
