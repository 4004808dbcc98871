/*
 * Builds the album row of an organization's home list: a title counting videos and photos, and a
 * horizontal strip of square thumbnails. The promotional video comes first when it has a URL,
 * followed by a capped slice of environment pictures. Each thumbnail gets its own anonymous
 * DataHolder added to a GenericAdapter. Its create step stores the two child views in a ViewHolder
 * tag, which its update step reads back. Tapping a tile either plays the video or opens a photo
 * viewer over the slice kept in works, and tapping the header opens the full gallery screen.
 */
package com.drabevik.quavolia.holder.org;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.HorizontalListView;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.entity.org.OrgPropagandaVideo;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.quavolia.model.entity.org.PhotoItem;
import com.quavolia.model.entity.org.PhotoList;
import com.quavolia.photoselectwindow.PhotoShowWindow;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.GenericActivity;
import com.drabevik.quavolia.activity.VideoActivity;
import com.drabevik.quavolia.fragment.org.OrgGalleryFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgInfo;
import com.drabevik.quavolia.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * <li>description:机构首页相册DataHolder</li>
 */
public class OrgHomeGalleryDataHolder extends DataHolder {

    public OrgHomeGalleryDataHolder(Object data, int itemType) {
        super(data, itemType);
    }

    /**
     * Read only inside onCreateView, so it must be set before the view is created to take effect.
     * When true, the row gets the bottom background shape; otherwise the layout's own background
     * stays.
     */
    public boolean isShowBottomBg=false;

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
    }

    /**
     * Holds the picture slice shown in the strip. The item click listener reads it later to build
     * the viewer list and to find the tapped picture's index, so it must be the same list the
     * tiles were built from.
     */
    private List<OrgStudentWork> works=null;
    @Override
    public View onCreateView(final Context context, int position,final Object data) {
        final View item = LayoutInflater.from(context).inflate(R.layout.org_home_gallery_item, null);
        final Resources res = context.getResources();
        if(isShowBottomBg){
            item.setBackgroundResource(R.drawable.org_home_item_bottombg_shape);
        }
        final int paddWidth = res.getDimensionPixelSize(R.dimen.org_home_item_padding);
        // Tile size is the screen width minus three paddings, divided by 3.6, so about three and a
        // half tiles are visible. For example, 1080 px wide with 30 px padding gives 990 / 3.6 =
        // 275 px. The strip container is set to exactly this height so the square tiles fit.
        int width = res.getDisplayMetrics().widthPixels - paddWidth * 3;
        double widthDouble=width/3.6;
        final int item_width = (int) widthDouble;
        View rlEnvironment=item.findViewById(R.id.rlEnvironment);
        final TextView tvPhotoTitle=(TextView) item.findViewById(R.id.tvPhotoTitle);
        final View llPhoto = item.findViewById(R.id.llPhoto);
        llPhoto.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_width));
        final HorizontalListView hlvPhoto = (HorizontalListView) item.findViewById(R.id.hlvPhoto);
        final OrgInfo orgInfo = (OrgInfo) data;
        List<Object> datas = new ArrayList<>();
        //title
        StringBuffer sbTitle = new StringBuffer();
        // The video counts only when its URL is non-empty, because playback needs that URL. It
        // then takes the first tile, and the title starts with "1视频 ".
        if (orgInfo.orgPropagandaVideo != null&&!TextUtils.isEmpty(orgInfo.orgPropagandaVideo.getVideo_url())) {
            datas.add(orgInfo.orgPropagandaVideo);
            sbTitle.append("1视频 ");
        }
        if (orgInfo.environmentPictures != null) {
            int size = orgInfo.environmentPictures.size();
            if(!datas.isEmpty()){
               // At most eight tiles are shown: seven pictures when the video already took a slot,
               // eight otherwise. subList gives a view over the OrgInfo list, not a copy.
               if(size>7){
                   works=orgInfo.environmentPictures.subList(0,7);
               }else{
                   works=orgInfo.environmentPictures;
               }
            }else{
                if(size>8){
                    works=orgInfo.environmentPictures.subList(0,8);
                }else{
                    works=orgInfo.environmentPictures;
                }
            }
            for (OrgStudentWork orgStudentWork : works) {
                datas.add(orgStudentWork);
            }
            if (!orgInfo.environmentPictures.isEmpty()) {
                // The photo count comes from totalCount of the first picture, not from the list
                // size, so the title can report more photos than the strip holds.
                sbTitle.append(orgInfo.environmentPictures.get(0).totalCount);
                sbTitle.append("照片");
            }
        }
        tvPhotoTitle.setText(sbTitle.toString());
        final GenericAdapter adapter = new GenericAdapter(context);
        for (Object obj : datas) {
            DataHolder holder = new DataHolder(obj) {
                @Override
                public void onUpdateView(Context context, int position, View view, Object data) {
                    final ViewHolder holder = (ViewHolder) view.getTag();
                    final View[] params = holder.getParams();
                    final SimpleDraweeView ivIcon = (SimpleDraweeView) params[0];
                    final ImageView ivVideoIcon = (ImageView) params[1];
                    // A random placeholder colour is set before Fresco loads the image. The params
                    // array holds ivIcon and then ivVideoIcon, the order in which the ViewHolder
                    // was built.
                    Tools.setDefaultLoadImage(res, ivIcon, res.getDrawable(Tools.getRandomColor()));
                    if (data instanceof OrgPropagandaVideo) {
                        ivVideoIcon.setVisibility(View.VISIBLE);
                        OrgPropagandaVideo video = (OrgPropagandaVideo) data;
                        FrescoUtil.showImg(ivIcon,video.getVideo_img());
                    } else {
                        ivVideoIcon.setVisibility(View.GONE);
                        OrgStudentWork work = (OrgStudentWork) data;
                        FrescoUtil.showImg(ivIcon,work.getPicture().getUrl());
                    }
                }

                @Override
                public View onCreateView(final Context context, int position, final Object data) {
                    final View view = LayoutInflater.from(context).inflate(R.layout.org_home_gallery_child_item, null);
                    final SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
                    final ImageView ivVideoIcon = (ImageView) view.findViewById(R.id.ivVideoIcon);
                    // Each tile is an item_width square. onUpdateView is called directly so the
                    // new view is bound at once, which relies on the tag set just below.
                    view.setLayoutParams(new AbsListView.LayoutParams(item_width, item_width));
                    final ViewHolder holder = new ViewHolder(ivIcon, ivVideoIcon);
                    view.setTag(holder);
                    onUpdateView(context, position, view, data);
                    return view;
                }
            };
            adapter.addDataHolder(holder);
        }
        hlvPhoto.setAdapter(adapter);
        hlvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter positions map directly onto the added DataHolders, so the data type
                // decides the action; a video opens VideoActivity with its URL.
                Object data = adapter.queryDataHolder(position).getData();
                if (data instanceof OrgPropagandaVideo) {
                    OrgPropagandaVideo video= (OrgPropagandaVideo) data;
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("url", video.getVideo_url());
                    context.startActivity(intent);
                } else{
                    PhotoList photoList = new PhotoList();
                    List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
                    for (OrgStudentWork work : works) {
                        PhotoItem item = new PhotoItem();
                        item.setPicture(work.getPicture().getUrl());
                        item.setThumb(work.getThumb().getUrl());
                        photoItems.add(item);
                    }
                    photoList.setPhoto(photoItems);
                    // The viewer gets only the pictures in works and uses a one-based position.
                    // Tapping the third picture gives indexOf 2 and position 3, whether or not a
                    // video tile comes before it.
                    photoList.setPosition(works.indexOf(data)+1);
                    PhotoShowWindow popwindows = new PhotoShowWindow(
                            context);
                    popwindows.showPopupWindow(view, photoList,
                            photoList.getPosition());
                }

            }
        });

        rlEnvironment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenericActivity.class);
                Action action = new Action();
                action.type = OrgGalleryFragment.class.getSimpleName();
                action.put("orgId", orgInfo.id);
                // The gallery screen receives the video only when its image URL is non-empty,
                // which is a different test from the strip's video-URL check.
                if(orgInfo.orgPropagandaVideo!=null&&!TextUtils.isEmpty(orgInfo.orgPropagandaVideo.video_img)){
                    action.put("video", orgInfo.orgPropagandaVideo);
                }
                intent.putExtra("android.intent.extra.ACTION", action);
                intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                intent.putExtra("android.intent.extra.TITLE_NAME", "相册");
                context.startActivity(intent);
            }
        });
        return item;
    }
}
