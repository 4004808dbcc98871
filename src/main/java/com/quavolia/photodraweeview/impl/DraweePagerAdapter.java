package com.quavolia.photodraweeview.impl;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.model.entity.org.PhotoItem;

import java.util.List;

/**
 * One page per photo for the photo viewer. Each page shows the full picture fitted to the screen,
 * with its thumbnail as a low-resolution preview while it loads. A tap on a page calls onClick(),
 * which the viewer uses to close itself.
 */
public abstract class DraweePagerAdapter extends PagerAdapter {
    private List<PhotoItem> mList;

    public DraweePagerAdapter(List<PhotoItem> list) {
        mList = list;
    }

    public abstract void onClick();

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt on every notifyDataSetChanged, since the list is refilled in place.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView page = new SimpleDraweeView(container.getContext(),
                new GenericDraweeHierarchyBuilder(container.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build());
        PhotoItem item = mList.get(position);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(TextUtils.isEmpty(item.getThumb()) ? null
                        : com.facebook.imagepipeline.request.ImageRequest.fromUri(Uri.parse(item.getThumb())))
                .setImageRequest(TextUtils.isEmpty(item.getPicture()) ? null
                        : com.facebook.imagepipeline.request.ImageRequest.fromUri(Uri.parse(item.getPicture())))
                .setOldController(page.getController())
                .build();
        page.setController(controller);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DraweePagerAdapter.this.onClick();
            }
        });
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
