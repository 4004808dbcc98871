/*
 * Builds one row of the student-works grid: each row's data is a list of one or two works shown as
 * two images side by side. onCreateView caches both image views in a ViewHolder tag and then binds
 * through onUpdateView. onUpdateView resets the second image before each bind, so it works on
 * recycled rows. A tap on an image calls jump, which flattens every row in mAdapter into one photo
 * list and opens the viewer at the tapped work. Set mAdapter to the adapter that holds these rows
 * before any image can be tapped.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class StudentWorksDataHolder extends DataHolder {
    /**
     * The adapter that holds all rows of this grid. jump reads it at tap time to collect every
     * work, not just this row's.
     */
    public GenericAdapter mAdapter;

    public StudentWorksDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_student_works_item, null);
        SimpleDraweeView ivIconOne = (SimpleDraweeView) item.findViewById(R.id.ivIconOne);
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) item.findViewById(R.id.ivIconTwo);
        ViewHolder holder = new ViewHolder(ivIconOne, ivIconTwo);
        item.setTag(holder);
        onUpdateView(context, position, item, data);

        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] params = holder.getParams();
        SimpleDraweeView ivIconOne = (SimpleDraweeView) params[0];
        SimpleDraweeView ivIconTwo = (SimpleDraweeView) params[1];
        final List<OrgStudentWork> orgStudentWorks = (ArrayList<OrgStudentWork>) data;
        int size = orgStudentWorks.size();
        // The second image is hidden and loses its listener before binding. A recycled row that
        // held two works therefore shows no stale second picture when it now holds one.
        ivIconTwo.setVisibility(View.INVISIBLE);
        ivIconTwo.setOnClickListener(null);
        final Resources res = context.getResources();
        // With a size of 0 or more than 2, nothing is bound: the second image stays hidden and the
        // first keeps what it had before.
        switch (size) {
            case 2:
                ivIconTwo.setVisibility(View.VISIBLE);
                final OrgStudentWork studentWorkTwo = orgStudentWorks.get(1);
                Tools.setDefaultLoadImage(res, ivIconTwo, res.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconTwo, studentWorkTwo.getPicture().getUrl());
                ivIconTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(context, mAdapter, studentWorkTwo, v);
                    }
                });
                // falls through: the first picture is shown as well
            case 1:
                final OrgStudentWork studentWorkOne = orgStudentWorks.get(0);
                Tools.setDefaultLoadImage(res, ivIconOne, res.getDrawable(Tools.getRandomColor()));
                FrescoUtil.showImg(ivIconOne, studentWorkOne.getPicture().getUrl());
                ivIconOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jump(context, mAdapter, studentWorkOne, v);
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Collects every work from every row, in adapter order, and finds the tapped one by reference
     * (==), not by equals.
     */
    private void jump(Context context, GenericAdapter mAdapter, OrgStudentWork curStudentWork, View view) {
        PhotoList photoList = new PhotoList();
        List<PhotoItem> photoItems = new ArrayList<>();
        DataHolder dataHolder = null;
        int curPos = 0;

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            dataHolder = mAdapter.queryDataHolder(i);
            List<OrgStudentWork> studentWorks = (List<OrgStudentWork>) dataHolder.getData();
            for (OrgStudentWork orgStudentWork : studentWorks) {
                PhotoItem item = new PhotoItem();
                item.setPicture(orgStudentWork.getPicture().getUrl());
                item.setThumb(orgStudentWork.getThumb().getUrl());
                photoItems.add(item);
                if (curStudentWork == orgStudentWork) {
                    // The flat index assumes two works per row. For example, the second work
                    // (index 1) in row 3 gives 3 * 2 + 1 = 7.
                    curPos = i * 2 + studentWorks.indexOf(orgStudentWork);
                }
            }
        }

        photoList.setPhoto(photoItems);
        // As in the home works card, the viewer gets the index plus one, so index 7 is stored as
        // 8.
        photoList.setPosition(curPos + 1);
        PhotoShowWindow popwindows = new PhotoShowWindow(context);
        popwindows.showPopupWindow(view, photoList, photoList.getPosition());
    }
}
