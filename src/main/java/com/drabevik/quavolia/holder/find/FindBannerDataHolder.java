/*
 * Shows a single banner image. Only the first MainBannerItem of the ArrayList in data is used. Its
 * picture is loaded into a SimpleDraweeView through FrescoUtil over a placeholder colour chosen by
 * Tools.getRandomColor. A click passes the banner's url and image url to GotoPageUtil.gotoPageNew.
 * All binding happens once in onCreateView; onUpdateView is empty.
 */
package com.drabevik.quavolia.holder.find;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.MainBannerItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.GotoPageUtil;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;

public class FindBannerDataHolder extends DataHolder {

    public FindBannerDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.find_banner_item, null);

        SimpleDraweeView ivPic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);

        ArrayList<MainBannerItem> items = (ArrayList<MainBannerItem>) data;
        // Requires a non-empty list: an empty one throws IndexOutOfBoundsException, and entries
        // after the first are never shown.
        final MainBannerItem bannerItem = items.get(0);

        Resources resources = context.getResources();
        Tools.setDefaultLoadImage(resources,ivPic,resources.getDrawable(Tools.getRandomColor()));

        FrescoUtil.showImg(ivPic,bannerItem.pic_url);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoPageUtil.gotoPageNew(context, bannerItem.getUrl(), bannerItem.pic_url);
            }
        });

        return view;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }
}
