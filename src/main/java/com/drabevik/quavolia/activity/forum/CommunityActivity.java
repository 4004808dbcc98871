/*
 * Hosts a community feed with three tabs, recommend, newest and attention. Each tab is backed by a
 * fragment that is created on its first tab click and later found again by a fixed tag. The chosen
 * major is kept in majorId, and each fragment keeps its own copy in its Action under "major".
 * Picking a major from the popup updates majorId and refreshes only the visible fragment. A hidden
 * fragment catches up on its next tab click, when its stored major is compared with majorId. The
 * current tab is read from which content frame is VISIBLE.
 */
package com.drabevik.quavolia.activity.forum;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity2;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.fragment.CommunityAttentionFragment;
import com.drabevik.quavolia.fragment.CommunityRecommentFragment;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.CommunitySelectWindows;

public class CommunityActivity extends BaseActivity2{


    /**
     * A new popup replaces this on every tap of the choice icon, and its listeners are attached to
     * that fresh instance each time.
     */
    private CommunitySelectWindows communitySelectWindows;

    /**
     * Each tab click leaves exactly one of these frames VISIBLE, and the popup callbacks rely on
     * that to find the current tab.
     */
    private FrameLayout contentRecommend;
    private FrameLayout contentNewest;
    private FrameLayout contentAttention;

    private TextView tvRecommend;
    private TextView tvNew;
    private TextView tvAttention;

    /**
     * Starts as "-1", which is the major given to any fragment created before a popup choice is
     * made.
     */
    private String majorId = "-1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_community);


        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        final ImageView ivChoice = (ImageView) findViewById(R.id.ivChoice);
        PrefUtil.setInt("position",-1);
        ivChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the popup is open all three labels are greyed; the dismiss listener below
                // restores the dark colour only on the visible tab's label.
                tvRecommend.setTextColor(Color.parseColor("#808080"));
                tvNew.setTextColor(Color.parseColor("#808080"));
                tvAttention.setTextColor(Color.parseColor("#808080"));
                communitySelectWindows = new CommunitySelectWindows(CommunityActivity.this);
                communitySelectWindows.showPopupWindow(ivChoice);
                communitySelectWindows.setOnCommunitySelectListener(new CommunitySelectWindows.CommunitySelectListener() {
                    @Override
                    public void onSelect(String major) {
                        // Choosing the major already applied does nothing. Example: with majorId
                        // "-1" and the newest tab visible, picking "7" sets majorId to "7", writes
                        // "7" into the newest fragment's Action and refreshes it, while the
                        // recommend fragment keeps "-1" until its tab is clicked.
                        if (!major.equals(majorId)) {
                            majorId = major;
                            FragmentManager fm = getSupportFragmentManager();
                            BaseFragment visibleFragment = null;
                            // If no frame is visible or the visible tab's fragment was never
                            // added, visibleFragment stays null and nothing is refreshed, although
                            // majorId has already changed.
                            if(contentRecommend.getVisibility()== View.VISIBLE){
                                Fragment tmpF = fm.findFragmentByTag("CommunityRecommendFragment");
                                if(tmpF!=null){visibleFragment= (BaseFragment) tmpF;}
                            }else if(contentNewest.getVisibility()==View.VISIBLE){
                                Fragment tmpF = fm.findFragmentByTag("CommunityNewestFragment");
                                if(tmpF!=null){visibleFragment= (BaseFragment) tmpF;}
                            }else if(contentAttention.getVisibility()==View.VISIBLE){
                                Fragment tmpF = fm.findFragmentByTag("CommunityAttentionFragment");
                                if(tmpF!=null){visibleFragment= (BaseFragment) tmpF;}
                            }

                            if (visibleFragment != null) {
                                // The Action is changed in place, so refresh() sees the new major
                                // without a new fragment being created.
                                Action action = (Action) visibleFragment.getSerializable();
                                action.put("major", major);
                                visibleFragment.refresh();
                            }
                        }
                    }
                });
                communitySelectWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Recolours the label of whichever tab frame is visible, undoing the
                        // greying done when the popup opened.
                        if(contentRecommend.getVisibility()==View.VISIBLE){
                            tvRecommend.setTextColor(Color.parseColor("#212121"));
                        }else if(contentNewest.getVisibility()==View.VISIBLE){
                            tvNew.setTextColor(Color.parseColor("#212121"));
                        }else if(contentAttention.getVisibility()==View.VISIBLE){
                            tvAttention.setTextColor(Color.parseColor("#212121"));
                        }
                    }
                });
            }
        });

        // These views are assigned after the choice icon's listener is set; that works because its
        // click code only runs after onCreate has finished.
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvNew = (TextView) findViewById(R.id.tvNew);
        tvAttention = (TextView) findViewById(R.id.tvAttention);
        final ImageView ivRecommend = (ImageView) findViewById(R.id.ivRecommend);
        final ImageView ivNew = (ImageView) findViewById(R.id.ivNew);
        final ImageView ivAttention = (ImageView) findViewById(R.id.ivAttention);
        contentRecommend = (FrameLayout) findViewById(R.id.contentRecommend);
        contentNewest = (FrameLayout) findViewById(R.id.contentNewest);
        contentAttention = (FrameLayout) findViewById(R.id.contentAttention);

        //推荐
        ((View)tvRecommend.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRecommend.setVisibility(View.VISIBLE);
                ivNew.setVisibility(View.GONE);
                ivAttention.setVisibility(View.GONE);
                contentRecommend.setVisibility(View.VISIBLE);
                contentNewest.setVisibility(View.GONE);
                contentAttention.setVisibility(View.GONE);

                tvRecommend.setTextColor(Color.parseColor("#212121"));
                tvNew.setTextColor(Color.parseColor("#808080"));
                tvAttention.setTextColor(Color.parseColor("#808080"));
                FragmentManager fm = getSupportFragmentManager();
                // The first visit builds the fragment with field_type "4" and the current major,
                // under the tag that the popup and start-up code look up.
                if(fm.findFragmentByTag("CommunityRecommendFragment")==null){
                    Action action = new Action();
                    action.put("major",majorId);
                    action.put("field_type","4");
                    CommunityRecommentFragment fragment = new CommunityRecommentFragment();
                    fragment.setSerializable(action);
                    getSupportFragmentManager().beginTransaction().add(R.id.contentRecommend,fragment,"CommunityRecommendFragment").commit();
                }else{
                    // Later visits reuse the fragment and refresh it only when its stored major
                    // differs from majorId, so switching tabs with no new choice does not reload
                    // it.
                    BaseFragment bf = (BaseFragment) fm.findFragmentByTag("CommunityRecommendFragment");
                    Action action = (Action) bf.getSerializable();
                    // The cast to String holds because every creation path stores majorId, a
                    // String, under "major".
                    String major = (String) action.get("major");
                    if(!major.equals(majorId)){
                        action.put("major",majorId);
                        bf.refresh();
                    }

                }
            }
        });
        //最新
        ((View)tvNew.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRecommend.setVisibility(View.GONE);
                ivNew.setVisibility(View.VISIBLE);
                ivAttention.setVisibility(View.GONE);
                contentRecommend.setVisibility(View.GONE);
                contentNewest.setVisibility(View.VISIBLE);
                contentAttention.setVisibility(View.GONE);

                tvRecommend.setTextColor(Color.parseColor("#808080"));
                tvNew.setTextColor(Color.parseColor("#212121"));
                tvAttention.setTextColor(Color.parseColor("#808080"));

                FragmentManager fm = getSupportFragmentManager();
                if(fm.findFragmentByTag("CommunityNewestFragment")==null){
                    Action action = new Action();
                    action.put("major",majorId);
                    action.put("field_type","-1");
                    CommunityRecommentFragment fragment = new CommunityRecommentFragment();
                    fragment.setSerializable(action);
                    getSupportFragmentManager().beginTransaction().add(R.id.contentNewest,fragment,"CommunityNewestFragment").commit();
                }else{
                    BaseFragment bf = (BaseFragment) fm.findFragmentByTag("CommunityNewestFragment");
                    Action action = (Action) bf.getSerializable();
                    String major = (String) action.get("major");
                    if(!major.equals(majorId)){
                        action.put("major",majorId);
                        bf.refresh();
                    }
                }
            }
        });
        //关注
        ((View)tvAttention.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRecommend.setVisibility(View.GONE);
                ivNew.setVisibility(View.GONE);
                ivAttention.setVisibility(View.VISIBLE);
                contentRecommend.setVisibility(View.GONE);
                contentNewest.setVisibility(View.GONE);
                contentAttention.setVisibility(View.VISIBLE);

                tvRecommend.setTextColor(Color.parseColor("#808080"));
                tvNew.setTextColor(Color.parseColor("#808080"));
                tvAttention.setTextColor(Color.parseColor("#212121"));

                FragmentManager fm = getSupportFragmentManager();
                if(fm.findFragmentByTag("CommunityAttentionFragment")==null){
                    Action action = new Action();
                    action.put("major",majorId);
                    action.put("field_type","3");
                    CommunityAttentionFragment fragment = new CommunityAttentionFragment();
                    fragment.setSerializable(action);
                    getSupportFragmentManager().beginTransaction().add(R.id.contentAttention,fragment,"CommunityAttentionFragment").commit();
                }else{
                    BaseFragment bf = (BaseFragment) fm.findFragmentByTag("CommunityAttentionFragment");
                    Action action = (Action) bf.getSerializable();
                    String major = (String) action.get("major");
                    if(!major.equals(majorId)){
                        action.put("major",majorId);
                        bf.refresh();
                    }
                }
            }
        });

        // Recommend is the tab shown on start. Unless a restored one already holds it, its fragment
        // is added here under the same tag the recommend click handler checks, so a later click
        // reuses it instead of adding another.
        if(getSupportFragmentManager().findFragmentByTag("CommunityRecommendFragment")==null){
            Action action = new Action();
            action.put("major",majorId);
            action.put("field_type","4");
            CommunityRecommentFragment fragment = new CommunityRecommentFragment();
            fragment.setSerializable(action);
            getSupportFragmentManager().beginTransaction().add(R.id.contentRecommend,fragment,"CommunityRecommendFragment").commit();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
