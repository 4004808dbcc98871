/*
 * Builds a gallery strip from a list of InspirationImgItem shown in a sideways-scrolling
 * RecyclerView driven by the inner GalleryAdapter. Tapping the title area opens GalleryActivity.
 * Tapping a thumbnail builds a PhotoList from every item and opens PhotoShowWindow at that
 * picture. All setup is in onCreateView; onUpdateView is empty, so a reused view keeps its first
 * list.
 */
package com.drabevik.quavolia.holder.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.model.entity.InspirationImgItem;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.GalleryActivity;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class FindGalleryDataHolder extends DataHolder {

    public FindGalleryDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.find_gallery_item, null);

        View view = convertView.findViewById(R.id.rlTitle);

        List<InspirationImgItem> galleries = (List<InspirationImgItem>) data;

        RecyclerView gridView = (RecyclerView) convertView.findViewById(R.id.hlvCoupon);
        // 将GridView中的Items设置为横向展示

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        // One span in HORIZONTAL orientation gives a single row that scrolls sideways.
        gridView.setLayoutManager(layoutManager);

        // The adapter stores this same list reference, so later changes to the list need an
        // adapter notify call to appear.
        GalleryAdapter adapter = new GalleryAdapter(context,galleries);
        gridView.setAdapter(adapter);

        // The click is bound to rlTitle, not the whole item, so thumbnail taps reach their own
        // handlers instead.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }
        });
        return convertView;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }

    /**
     * An inner class that keeps the context for inflating child views and loading placeholder
     * drawables.
     */
    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>{
        private Context context;
        private List<InspirationImgItem> galleries;

        public GalleryAdapter(Context context,List<InspirationImgItem> galleries) {
            this.context = context;
            this.galleries = galleries;
        }

        class GalleryViewHolder extends RecyclerView.ViewHolder{
            public SimpleDraweeView ivIcon;
            public TextView tvName;
            public GalleryViewHolder(View itemView) {
                super(itemView);
                ivIcon = (SimpleDraweeView) itemView.findViewById(R.id.ivIcon);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
            }
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the child layout's root layout_ attributes are
            // not applied against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.find_gallery_child_item,null);
            return new GalleryViewHolder(view);
        }



        @Override
        public void onBindViewHolder(GalleryViewHolder holder, final int position) {
            // imgItem.picture must be non-null. An empty description clears tvName.
            final InspirationImgItem imgItem = galleries.get(position);
            if(!TextUtils.isEmpty(imgItem.description)){
                holder.tvName.setText(imgItem.description);
            } else {
                holder.tvName.setText("");
            }
            Resources resources = context.getResources();
            // A random placeholder colour is set on every bind, before Fresco loads the real
            // image.
            Tools.setDefaultLoadImage(resources,holder.ivIcon,resources.getDrawable(Tools.getRandomColor()));

            FrescoUtil.showImg(holder.ivIcon,imgItem.picture.getUrl());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilt from the full galleries list on each click, so every item, not only
                    // the tapped one, needs a non-null picture and thumb.
                    PhotoList photoList = new PhotoList();
                    List<PhotoItem> photoItems = new ArrayList<>();
                    for (InspirationImgItem inspirationImgItem : galleries) {
                        PhotoItem item = new PhotoItem();
                        item.setPicture(inspirationImgItem.getPicture().getUrl());
                        item.setThumb(inspirationImgItem.getThumb().getUrl());
                        photoItems.add(item);
                    }
                    photoList.setPhoto(photoItems);
                    // Stored one-based: tapping the first thumbnail (position 0) passes 1, and
                    // that value goes on to showPopupWindow.
                    photoList.setPosition(position + 1);
                    PhotoShowWindow popwindows = new PhotoShowWindow(context);
                    popwindows.showPopupWindow(v, photoList, photoList.getPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the list size directly, so a null galleries list throws here.
            return galleries.size();
        }
    }

}
