/*
 * Shows a row of up to three student works taken from a List<OrgStudentWork>. The first slot may
 * hold a video, which shows its cover image and a play icon and opens VideoActivity when tapped.
 * Tapping a picture calls jump, which gathers the non-video works of every row in mAdapter and
 * opens PhotoShowWindow on the tapped one. mAdapter has to be assigned by the caller before a
 * picture is tapped.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.VideoActivity;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrgGalleryDataHolder extends DataHolder {

    /**
     * jump walks every holder in this adapter and expects each of them to carry a
     * List<OrgStudentWork>.
     */
    public GenericAutoRefreshAdapter mAdapter;

    public OrgGalleryDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View view = LayoutInflater.from(context).inflate(R.layout.org_gallery_item, null);
        SimpleDraweeView ivIconOne = (SimpleDraweeView) view.findViewById(R.id.ivIconOne);
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) view.findViewById(R.id.ivIconTwo);
        SimpleDraweeView ivIconThree = (SimpleDraweeView) view.findViewById(R.id.ivIconThree);

        View ivPlay = view.findViewById(R.id.ivPlay);

        ViewHolder viewHolder = new ViewHolder(ivIconOne, ivIconTwo, ivIconThree, ivPlay);
        view.setTag(viewHolder);

        onUpdateView(context, position, view, data);
        return view;

    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        View[] params = viewHolder.getParams();
        final SimpleDraweeView ivIconOne = (SimpleDraweeView) params[0];
        final SimpleDraweeView ivIconTwo = (SimpleDraweeView) params[1];
        final SimpleDraweeView ivIconThree = (SimpleDraweeView) params[2];
        final View ivPlay = params[3];

        Resources res = context.getResources();

        List<OrgStudentWork> listStudentWork = (List<OrgStudentWork>) data;
        int size = listStudentWork.size();
        // Slots two and three are reset to invisible and their listeners cleared, so a reused row
        // with fewer works does not keep old images or click targets.
        ivIconTwo.setVisibility(View.INVISIBLE);
        ivIconThree.setVisibility(View.INVISIBLE);

        ivIconThree.setOnClickListener(null);
        ivIconTwo.setOnClickListener(null);

        // case 3 has no break and falls through into case 2, so three works fill slots three and
        // two, and two works fill only slot two. Any other size fills neither slot, and a list
        // longer than three shows only its first item.
        switch (size) {
            case 3:
                ivIconThree.setVisibility(View.VISIBLE);
                // The placeholder for each slot uses a color from Tools.getRandomColor.
                Tools.setDefaultLoadImage(res, ivIconThree, res.getDrawable(Tools.getRandomColor()));

                final OrgStudentWork three = listStudentWork.get(2);
                FrescoUtil.showImg(ivIconThree, three.getPicture().getUrl());

                ivIconThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(context, three, v);
                    }
                });

            case 2:
                ivIconTwo.setVisibility(View.VISIBLE);
                Tools.setDefaultLoadImage(res, ivIconTwo, res.getDrawable(Tools.getRandomColor()));

                final OrgStudentWork two = listStudentWork.get(1);
                FrescoUtil.showImg(ivIconTwo, two.getPicture().getUrl());

                ivIconTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(context, two, v);
                    }
                });
        }

        Tools.setDefaultLoadImage(res, ivIconOne, res.getDrawable(Tools.getRandomColor()));

        // The list must not be empty, because get(0) throws on an empty list.
        final OrgStudentWork one = listStudentWork.get(0);

        // A video in the first slot shows its video_img with the play icon, and a tap plays
        // video_url rather than opening the photo viewer.
        if (one.video != null) {
            ivPlay.setVisibility(View.VISIBLE);
            FrescoUtil.showImg(ivIconOne, one.video.video_img);
            ivIconOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("url", one.video.getVideo_url());
                    context.startActivity(intent);
                }
            });
        } else {
            FrescoUtil.showImg(ivIconOne, one.getPicture().getUrl());
            ivPlay.setVisibility(View.GONE);
            ivIconOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(context, one, v);
                }
            });
        }
    }

    private void jump(Context context, OrgStudentWork curStudentWork, View view) {

        PhotoList photoList = new PhotoList();
        List<PhotoItem> photoItems = new ArrayList<>();

        // Every row in the adapter is scanned, not only this one, so the viewer can page through
        // all pictures in the list.
        int count = mAdapter.getCount();

        int curPos = 0;

        List<OrgStudentWork> pictures = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            DataHolder dataHolder = mAdapter.queryDataHolder(i);
            List<OrgStudentWork> listStudentWork = (List<OrgStudentWork>) dataHolder.getData();

            for (OrgStudentWork orgStudentWork : listStudentWork) {
                // Videos are left out, so viewer indices count pictures only.
                if (orgStudentWork.video == null) {
                    pictures.add(orgStudentWork);
                }
            }
        }

        for (OrgStudentWork orgStudentWork : pictures) {
            PhotoItem item = new PhotoItem();
            item.setPicture(orgStudentWork.getPicture().getUrl());
            item.setThumb(orgStudentWork.getThumb().getUrl());
            photoItems.add(item);

            // Matched by reference. Example: works [video, A, B] with B tapped gives pictures [A, B],
            // curPos 1 and position 2.
            if (curStudentWork == orgStudentWork) {
                curPos = pictures.indexOf(orgStudentWork);
            }
        }

        photoList.setPhoto(photoItems);
        // The viewer position is one-based. If the tapped work is not among the pictures (a video
        // in slot two or three), curPos stays 0 and the viewer opens at position 1.
        photoList.setPosition(curPos + 1);

        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        popwindows.showPopupWindow(view, photoList, photoList.getPosition());
    }
}
