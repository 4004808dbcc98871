/*
 * Draws one cell of a picture grid, which is either an "add" placeholder or a picture with a
 * delete button. onCreateView inflates the cell, tags it with the image, delete and add views, and
 * calls onUpdateView. onUpdateView switches the cell between the two looks by the isAdd flag of
 * the CouponDetailPicture. It loads the image only when the path differs from the one cached on
 * the image view. The delete button passes this holder to the PictureAdapter given at
 * construction.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.adapter.PictureAdapter;
import com.drabevik.quavolia.manager.entity.CouponDetailPicture;

public class CouponDetailPictureDataHolder extends DataHolder {

    /**
     * Receives delete requests from the delete button and is shared with the code that created
     * this holder.
     */
    private PictureAdapter mAdapter;

    public CouponDetailPictureDataHolder(Object entity,PictureAdapter adapter) {
        super(entity);
        mAdapter = adapter;
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_detail_upload_picture_item, null);
        SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
        ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.ivAdd);
        // The order icon, delete, add must match indexes 0, 1 and 2 in onUpdateView.
        ViewHolder holder = new ViewHolder(ivIcon,ivDelete,ivAdd);
        view.setTag(holder);
        onUpdateView(context, position, view, data);
        return view;
    }

    @Override
    public void onUpdateView(final Context context, final int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();

        SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
        ImageView ivDelete = (ImageView) params[1];
        ImageView ivAdd = (ImageView) params[2];

        final CouponDetailPicture picture = (CouponDetailPicture) data;

        // For the add cell, the delete listener is cleared so a recycled cell cannot delete the
        // holder it showed before.
        if (picture.isAdd) {
            ivDelete.setVisibility(View.INVISIBLE);
            ivAdd.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.GONE);
            ivDelete.setOnClickListener(null);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            ivAdd.setVisibility(View.GONE);
            ivIcon.setVisibility(View.VISIBLE);

            // The last loaded path is kept as the image view's tag, so rebinding the same picture
            // skips a reload. picture.path must be non-null here, because equals is called on it.
            Object tag = ivIcon.getTag();
            if (tag == null || !picture.path.equals(tag)) {
                FrescoUtil.showImg(ivIcon, picture.path);
                ivIcon.setTag(picture.path);
            }


            // The listener passes this holder rather than the position, so the adapter can find
            // the item even after earlier cells are removed.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.delete(CouponDetailPictureDataHolder.this);
                }
            });
        }
    }
}
