/*
 * Renders an image chat message inside the row built by ChatItemHolder; initView adds the image
 * view to its content layout and must run before bindData. bindData sizes the view from the
 * message's stored pixel dimensions. It then loads a recorded local file, or the remote URL
 * otherwise, and sets a click that opens a popup through showPic.
 */
package com.quavolia.sns.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drabevik.quavolia.utils.DpUtils;
import com.quavolia.db.Msg;
import com.quavolia.model.api.sns.MsgApi;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.quavolia.sns.R;

public class ChatItemImageHolder extends ChatItemHolder {

    protected SimpleDraweeView contentView;
    private PhotoShowWindow popwindows;

    public ChatItemImageHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft);
    }

    @Override
    public void initView() {
        super.initView();
        conventLayout.addView(View.inflate(getContext(), R.layout.chat_item_image_layout, null));
        contentView = (SimpleDraweeView) itemView.findViewById(R.id.chat_item_image_view);
    }

    @Override
    public void bindData(final Msg msg) {
        super.bindData(msg);
        // Clears the old image so a holder rebound to a new message does not keep showing the
        // previous picture while the new URI loads.
        contentView.setImageBitmap(null);
        setDefaultH(contentView, msg);
        if (MsgApi.type_image.equals(msg.getType())) {
            String localFilePath = msg.getLocalPicPath();
            // The literal "null" is rejected as well as an empty path, so such a value falls back
            // to the remote URL.
            if (!TextUtils.isEmpty(localFilePath) && !"null".equals(localFilePath)) {
                contentView.setImageURI(Uri.parse("file://" + localFilePath));
                contentView.setTag("file://" + localFilePath);
            } else {

                contentView.setImageURI(Uri.parse(msg.getPicUrl()));
                contentView.setTag(msg.getPicUrl());
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String localFilePath = msg.getLocalPicPath();
                    // A click prefers the remote URL, the reverse of the display order above; the
                    // local file is used only when there is no URL.
                    if (!TextUtils.isEmpty(msg.getPicUrl())) {
                        showPic(msg.getPicUrl());
                    } else {
                        if (!TextUtils.isEmpty(localFilePath) && !"null".equals(localFilePath)) {
                            showPic("file://" + localFilePath);
                        }
                    }
                }
            });
        }
    }

    private void showPic(String picUrl) {
        PhotoItem item = new PhotoItem();
        item.setPicture(picUrl);
        // A new window is built on every click, and the field keeps only the latest one.
        popwindows = new PhotoShowWindow(getContext());
        popwindows.showPopupWindow(contentView, item);

    }

    private void setDefaultH(ImageView contentView, Msg msg) {
        ViewGroup.LayoutParams params;
        // When either dimension is null or zero, the view keeps whatever size it already has.
        if (msg.getPicW() != null
                && msg.getPicH() != null
                && msg.getPicW().intValue() != 0
                && msg.getPicH().intValue() != 0) {
            params = contentView.getLayoutParams();
            params.height = getShowH(contentView, msg);
            params.width = DpUtils.dip2px(getContext(), 140);
            contentView.setLayoutParams(params);
        }

    }

    private int getShowH(ImageView contentView, Msg msg) {
        int maxW = DpUtils.dip2px(getContext(), 140);
        // Integer arithmetic: with maxW 420, an 840x600 picture gives 600*420/840 = 300.
        int showH = (msg.getPicH() * maxW / msg.getPicW());
        // Caps the height at the source height: a 210x300 picture gives 600, capped to 300, while
        // the width stays maxW.
        if (msg.getPicH() < showH)
            showH = msg.getPicH();
        return showH;
    }

}
