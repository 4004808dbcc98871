/*
 * Builds a home-feed card with a grid of online videos and a refresh control that swaps in a new
 * batch from the server. onCreateView wraps each MainHome.OnlineVideo in a DataHolder from
 * getHolders and shows them through a GenericAdapter. The id of the last video shown is kept as
 * the refresh view's tag. A refresh click starts a rotation, and the animation's start calls
 * action, which posts that id as last_id. On success it replaces the adapter's holders and stores
 * the new last id. Success and failure both re-enable the control and clear the animation.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavolia.Util.FrescoUtil;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.org.OrgCourseDetailActivity;
import com.drabevik.quavolia.manager.entity.MainHome;
import com.drabevik.quavolia.manager.entity.OnlineVideoWrapper;
import com.drabevik.quavolia.utils.Tools;
import com.drabevik.quavolia.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainOnlineListenDataHolder extends DataHolder {

    public MainOnlineListenDataHolder(Object data, int type) {
        super(data, type);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {

        // The data must be a non-empty list of OnlineVideo, because the last element's id is read
        // below.
        final ArrayList<MainHome.OnlineVideo> videos = (ArrayList<MainHome.OnlineVideo>)data;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_main_online_listen_item, null);

        final View llRefresh = view.findViewById(R.id.llRefresh);
        final View ivRefresh = view.findViewById(R.id.ivRefresh);

        MyGridView gridView = (MyGridView) view.findViewById(R.id.gv);

        final GenericAdapter adapter = new GenericAdapter(context);
        adapter.addDataHolders(getHolders(videos));

        gridView.setAdapter(adapter);

        // The tag is the only state carried between refreshes. It holds the id of the last video
        // on screen and is sent as last_id.
        llRefresh.setTag(videos.get(videos.size()-1).id);

        llRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If ivRefresh still has an animation attached, that animation is cancelled and
                // cleared. Otherwise a new rotation is loaded and started, and its start triggers
                // the request.
                Animation operatingAnim = ivRefresh.getAnimation();
                if (null == operatingAnim){
                    operatingAnim = AnimationUtils.loadAnimation(context, R.anim.main_refresh_anim);
                    operatingAnim.setInterpolator(new LinearInterpolator());
                    ivRefresh.startAnimation(operatingAnim);
                    // The request is issued from onAnimationStart. The control is disabled there,
                    // so further taps are ignored until action's callbacks enable it again.
                    operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                            llRefresh.setEnabled(false);
                            action(llRefresh, adapter, ivRefresh);

                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }else {
                    operatingAnim.cancel();
                    ivRefresh.clearAnimation();
                }

            }
        });

        return view;
    }


    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
    }

    /**
     * Posts the stored last id to Config.MAIN_CHANGE_ONLINE_VIDEO and, on a non-empty response,
     * replaces every grid item at once. The three views are passed in because the holder keeps no
     * fields of its own.
     */
    private void action(final View llRefresh, final GenericAdapter adapter, final View ivRefresh){

        String id = (String) llRefresh.getTag();

        String url = Config.MAIN_CHANGE_ONLINE_VIDEO;
        HashMap<String, String> params = new HashMap<>();
        params.put("last_id", id);

        ApiUtils.doPost(url, params, OnlineVideoWrapper.class, new ApiListener<OnlineVideoWrapper>() {
            @Override
            public void onSuccess(OnlineVideoWrapper entityWrapper) {

                // Re-enabling and clearing the animation happen before the data check. An empty
                // response therefore still stops the rotation and leaves the current grid and tag
                // unchanged.
                llRefresh.setEnabled(true);
                ivRefresh.clearAnimation();

                if (entityWrapper.data !=null && !entityWrapper.data.isEmpty()) {

                    List<MainHome.OnlineVideo> videos = entityWrapper.data;

                    // Holders are cleared and rebuilt, not appended, so the grid shows only the
                    // new batch.
                    adapter.clearDataHolders();
                    adapter.addDataHolders(getHolders(videos));

                    adapter.notifyDataSetChanged();

                    // Moves the cursor forward: the next refresh sends the id of the last video in
                    // this batch.
                    llRefresh.setTag(videos.get(videos.size()-1).id);

                }

            }

            @Override
            public void onFaile() {
                llRefresh.setEnabled(true);
                ivRefresh.clearAnimation();
            }
        });

    }

    /**
     * Wraps each video in an anonymous DataHolder. Its onCreateView inflates a child cell and then
     * calls its own onUpdateView, so the first bind and later rebinds share one code path.
     */
    private List<DataHolder> getHolders(List<MainHome.OnlineVideo> videos){

        List<DataHolder> holders = new ArrayList<>();

        for (final MainHome.OnlineVideo video : videos) {
            holders.add(new DataHolder(video) {
                @Override
                public View onCreateView(Context context, int position, Object data) {

                    View view = LayoutInflater.from(context).inflate(R.layout.layout_main_online_listen_child_item, null);

                    SimpleDraweeView ivIcon = (SimpleDraweeView) view.findViewById(R.id.ivIcon);
                    ImageView ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
                    TextView tvName = (TextView) view.findViewById(R.id.tvName);

                    // The ViewHolder stores ivIcon and then tvName. onUpdateView reads them back
                    // as views[0] and views[1], so this order must match.
                    ViewHolder holder = new ViewHolder(ivIcon, tvName);
                    view.setTag(holder);

                    onUpdateView(context, position, view, data);

                    return view;
                }

                @Override
                public void onUpdateView(final Context context, int position, View view, Object data) {

                    ViewHolder holder = (ViewHolder) view.getTag();
                    View[] views = holder.getParams();

                    SimpleDraweeView ivIcon =(SimpleDraweeView) views[0];
                    TextView tvName = (TextView) views[1];

                    final MainHome.OnlineVideo video = (MainHome.OnlineVideo)data;

                    Resources res = context.getResources();
                    // A drawable from Tools.getRandomColor() is passed to
                    // Tools.setDefaultLoadImage before FrescoUtil.showImg loads cover_pic.
                    Tools.setDefaultLoadImage(res, ivIcon, res.getDrawable(Tools.getRandomColor()));
                    FrescoUtil.showImg(ivIcon, video.cover_pic);

                    if (!TextUtils.isEmpty(video.name)){
                        tvName.setText(video.name);
                    }else {
                        tvName.setText("");
                    }

                    // Each bind replaces the cell's click listener, so a reused cell opens the
                    // course of the video it currently shows. The intent sends teaching_course_id
                    // as id and TypeTab as 1.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(context, OrgCourseDetailActivity.class);
                            intent.putExtra("id",video.teaching_course_id );
                            intent.putExtra("TypeTab","1" );
                            context.startActivity(intent);

                        }
                    });

                }
            });
        }

        return holders;

    }

}
