/*
 * Builds the organization's student-works card: a horizontal strip of up to eight picture tiles.
 * Tapping a tile opens those same works in a photo viewer, and tapping the card opens the full
 * works list screen. onCreateView sizes the strip from the screen width, stores the shown works in
 * the works field, and fills a GenericAdapter with one inline DataHolder per work. The tile click
 * listener reads the works field when the tap happens, so it sees the list set by the latest
 * onCreateView on this holder.
 */
package com.drabevik.quavolia.holder.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.HorizontalListView;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.fragment.StudentWorksFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrgHomeStudentWorksDataHolder extends DataHolder {

    /**
     * Holds the works shown by the most recent onCreateView. It is shared with the item click
     * listener, which builds the photo list from it.
     */
    List<OrgStudentWork> works = null;

    public OrgHomeStudentWorksDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.org_home_student_works_item, null);
        final Resources res = context.getResources();
        int paddWidth = res.getDimensionPixelSize(R.dimen.org_home_item_padding);
        // The tile size comes from the screen width minus three paddings. With a 1080 px screen
        // and 30 px padding, width is 990, picWidth is 990 / 2.2 = 450, and picHeight is 450 * 0.7
        // = 315. About 2.2 tiles fit across, so the strip shows that it scrolls.
        int width = res.getDisplayMetrics().widthPixels - paddWidth * 3;
        final int picWidth = (int) (width / 2.2);
        final int picHeight = (int) (picWidth * 0.7);
        View llStudentWorks = item.findViewById(R.id.llStudentWorks);
        // The strip is given the tile height so the horizontal list is exactly one tile tall.
        llStudentWorks.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, picHeight));
        HorizontalListView hlvStudentWorks = (HorizontalListView) item.findViewById(R.id.hlvStudentWorks);

        final OrgInfo orgInfo = (OrgInfo) data;

        // Only the first eight works are shown. subList returns a view backed by
        // orgInfo.orgStudentWorks, not a copy.
        if (orgInfo.orgStudentWorks.size() > 8) {
            works = orgInfo.orgStudentWorks.subList(0, 8);
        } else {
            works = orgInfo.orgStudentWorks;
        }
        final GenericAdapter adapter = new GenericAdapter(context);
        for (OrgStudentWork orgStudentWork : works) {
            // Each tile's holder creates its view at a fixed size and caches the image view in a
            // ViewHolder tag. It then binds through onUpdateView, so a recycled tile is rebound
            // the same way.
            adapter.addDataHolder(new DataHolder(orgStudentWork) {
                @Override
                public void onUpdateView(Context context, int position, View view, Object data) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    SimpleDraweeView ivIcon = (SimpleDraweeView) holder.getParams()[0];
                    // A random-colour placeholder is set first. It stays visible if the work has
                    // no picture URL, or until the image loads.
                    Tools.setDefaultLoadImage(res, ivIcon, res.getDrawable(Tools.getRandomColor()));
                    OrgStudentWork orgStudentWork = (OrgStudentWork) data;

                    OrgStudentWork.Picture picture = orgStudentWork.getPicture();
                    if (picture != null && !TextUtils.isEmpty(picture.getUrl())) {
                        FrescoUtil.showImg(ivIcon, picture.getUrl());
                    }

                }

                @Override
                public View onCreateView(Context context, int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.org_home_student_works_child_item, null);
                    SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
                    view.setLayoutParams(new AbsListView.LayoutParams(picWidth, picHeight));
                    ViewHolder holder = new ViewHolder(ivIcon);
                    view.setTag(holder);
                    onUpdateView(context, position, view, data);

                    return view;
                }

            });
        }

        hlvStudentWorks.setAdapter(adapter);

        hlvStudentWorks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes into works, because the adapter was filled from
                // works in the same order.
                PhotoList photoList = new PhotoList();
                List<PhotoItem> photoItems = new ArrayList<>();

                for (OrgStudentWork work : works) {
                    PhotoItem item = new PhotoItem();
                    // Every shown work must have a thumb here. Like onUpdateView, a null picture
                    // is allowed and leaves the picture URL null.
                    OrgStudentWork.Picture picture = work.getPicture();
                    item.setPicture(picture != null ? picture.getUrl() : null);
                    item.setThumb(work.getThumb().getUrl());
                    photoItems.add(item);
                }

                photoList.setPhoto(photoItems);
                // The photo list stores the tapped index plus one. Tapping the third tile
                // (position 2) stores 3, which is then passed to the window.
                photoList.setPosition(position + 1);
                PhotoShowWindow popwindows = new PhotoShowWindow(context);
                popwindows.showPopupWindow(view, photoList, photoList.getPosition());
            }
        });

        // Tapping anywhere else on the card opens a generic screen. The screen is described by an
        // Action whose type is the works fragment's class name and whose orgId is the organization
        // id; the extras supply its title and default style.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);

                Action action = new Action();
                action.type = StudentWorksFragment.class.getSimpleName();
                action.put("orgId", orgInfo.id);
                intent.putExtra("android.intent.extra.TITLE_NAME", "学生作品");
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

            }
        });

        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {

    }


}
