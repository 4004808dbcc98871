/*
 * Lays out a row of up to three photo tiles from a list of photos. A tap opens a viewer over the
 * photos of every row in the adapter, starting at the tapped one. onCreateView caches the nine
 * child views in a ViewHolder tag and calls onUpdateView, which shows and fills the slots that the
 * list size needs. show walks the shared adapter at tap time, so it relies on every holder in that
 * adapter carrying an ArrayList of UniversityPhoto as its data.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.UniversityPhoto;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class UniversityPhotoDataHolder extends DataHolder {

    /**
     * The adapter holding all photo rows, kept so that show can gather the photos of every row and
     * not only this one.
     */
    private GenericAdapter mAdapter;

    public UniversityPhotoDataHolder(Object data,GenericAdapter adapter) {
        super(data);
        this.mAdapter = adapter;
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.org_university_detail_photo_item,null);

        View rlOne = view.findViewById(R.id.rlOne);
        SimpleDraweeView ivIconOne = (SimpleDraweeView) view.findViewById(R.id.ivIconOne);
        TextView tvDesOne = (TextView) view.findViewById(R.id.tvDesOne);
        tvDesOne.setAlpha(0.6f);
        View rlTwo = view.findViewById(R.id.rlTwo);
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) view.findViewById(R.id.ivIconTwo);
        TextView tvDesTwo = (TextView) view.findViewById(R.id.tvDesTwo);
        tvDesTwo.setAlpha(0.6f);
        View rlThree = view.findViewById(R.id.rlThree);
        SimpleDraweeView ivIconThree = (SimpleDraweeView) view.findViewById(R.id.ivIconThree);
        TextView tvDesThree = (TextView) view.findViewById(R.id.tvDesThree);
        tvDesThree.setAlpha(0.6f);

        int h = context.getResources().getDimensionPixelSize(R.dimen.org_university_detail_photo_item_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,h));
        // Each slot is three views (container, image, description) in that order, so slot n sits
        // at indexes 3n, 3n+1 and 3n+2; onUpdateView reads them back in the same order.
        ViewHolder holder = new ViewHolder(rlOne,ivIconOne,tvDesOne,rlTwo,ivIconTwo,tvDesTwo,rlThree,ivIconThree,tvDesThree);
        view.setTag(holder);

        // The tag is already set at this point, which onUpdateView needs in order to find the
        // child views.
        onUpdateView(context, position, view, data);

        return view;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View [] views = holder.getParams();

        View rlOne = views[0];
        SimpleDraweeView ivIconOne = (SimpleDraweeView) views[1];
        TextView tvDesOne = (TextView) views[2];
        View rlTwo = views[3];
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) views[4];
        TextView tvDesTwo = (TextView) views[5];
        View rlThree = views[6];
        SimpleDraweeView ivIconThree = (SimpleDraweeView) views[7];
        TextView tvDesThree = (TextView) views[8];

        ArrayList<UniversityPhoto> photos = (ArrayList<UniversityPhoto>) data;
        int size = photos.size();

        Resources res = context.getResources();

        // Slots two and three are hidden and stripped of listeners first, so a rebound row with
        // fewer photos shows no leftover tile that would open a stale photo.
        rlThree.setVisibility(View.INVISIBLE);
        rlTwo.setVisibility(View.INVISIBLE);
        rlThree.setOnClickListener(null);
        rlTwo.setOnClickListener(null);

        // falls through so that each larger count also fills the smaller slots
        switch (size){
            // A list of two enters at case 2, fills slot two, then falls into case 1 and fills
            // slot one, leaving slot three hidden. Sizes of 0 or above 3 match no case, so only
            // the hiding above takes effect.
            case 3:
                rlThree.setVisibility(View.VISIBLE);
                // Index 2 is the third photo; each case reads only the index that its slot shows.
                final UniversityPhoto photoThree = photos.get(2);
                Tools.setDefaultLoadImage(res,ivIconThree,res.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconThree, photoThree.pic_url);
                rlThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo is captured per slot, so each tile opens the viewer at its own
                        // photo.
                        show(context,v,photoThree);
                    }
                });
            case 2:
                rlTwo.setVisibility(View.VISIBLE);
                final UniversityPhoto photoTwo = photos.get(1);
                Tools.setDefaultLoadImage(res,ivIconTwo,res.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconTwo, photoTwo.pic_url);
                rlTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(context,v,photoTwo);
                    }
                });
            case 1:
                final UniversityPhoto photoOne = photos.get(0);
                Tools.setDefaultLoadImage(res,ivIconOne,res.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconOne, photoOne.pic_url);
                rlOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(context,v,photoOne);
                    }
                });
                break;
        }
    }

    /**
     * Builds the viewer's list from all rows in adapter order, so each photo's index in photoItems
     * matches its index in allPhotos.
     */
    private void show(Context context,View v,UniversityPhoto photo){
        PhotoList photoList = new PhotoList();

        List<PhotoItem> photoItems = new ArrayList<>();
        List<UniversityPhoto> allPhotos = new ArrayList<>();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ArrayList<UniversityPhoto> photos = (ArrayList<UniversityPhoto>) mAdapter.queryDataHolder(i).getData();
            for(UniversityPhoto p : photos){
                PhotoItem item = new PhotoItem();
                item.setPicture(p.pic_url);
                photoItems.add(item);
            }
            // allPhotos grows in step with photoItems, one entry per photo in the same order,
            // which keeps the two indexes aligned.
            allPhotos.addAll(photos);
        }

        // indexOf returns the first entry equal to photo, and since photo came from one of these
        // lists it is found. The position passed on is one-based: with rows [a, b, c] and [d, e],
        // tapping e gives index 4 and position 5.
        int realPos = allPhotos.indexOf(photo);
        photoList.setPosition(realPos + 1);
        photoList.setPhoto(photoItems);
        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        // The tapped tile is passed as the popup's anchor view, along with the full list and its
        // start position.
        popwindows.showPopupWindow(v,photoList,photoList.getPosition());
    }

}
