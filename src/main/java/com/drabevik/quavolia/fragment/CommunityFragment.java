/*
 * Builds a three-tab community screen whose tab headers, indicator images and filter icon are
 * looked up in the hosting activity's layout, while the three content containers come from the
 * view inflated here. A tab tap shows that tab's container, hides the other two and recolors the
 * headers. If that tab's child fragment is missing, the tap adds it under a fixed tag with an
 * Action holding "major" and "field_type"; otherwise it refreshes the fragment when its stored
 * major differs from majorId. The filter popup updates majorId and refreshes only the visible
 * child, so hidden tabs catch up on their next tap. Per-tab tap counters post a "goTop" event when
 * an existing tab is tapped a second time in a row.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.model.utils.PrefUtil;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.widgets.CommunitySelectWindows;

import org.simple.eventbus.EventBus;

public class CommunityFragment extends BaseFragment {

    /**
     * Shared filter value that starts at "-1"; it is copied into every new child's Action and
     * compared against each child's stored major to decide whether a refresh is needed.
     */
    private String majorId = "-1";
    /**
     * Replaced with a fresh popup on every tap of the filter icon.
     */
    private CommunitySelectWindows communitySelectWindows;
    private TextView tvRecommend;
    private TextView tvNew;
    private TextView tvAttention;

    /**
     * Container visibility is the only record of which tab is active; both the popup handlers and
     * the tab handlers test these views to find it.
     */
    private FrameLayout contentRecommend;
    private FrameLayout contentNewest;
    private FrameLayout contentAttention;
    /**
     * Each tab increments its own counter and zeroes the other two, and only a value of exactly 2
     * on an already-added fragment triggers "goTop", so a counter cycles 1, 2, then back to 0.
     */
    int recommendCount = 0;
    int newCount = 0;
    int attentiondCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the three content containers are looked up in this inflated view; every other view
        // used here belongs to the activity.
        View view = inflater.inflate(R.layout.layout_community,null);
        // The activity's view must already contain ivChoice when this runs, or the cast result is
        // null and setting the listener fails.
        final ImageView ivChoice = (ImageView) getActivity().findViewById(R.id.ivChoice);

        // The hosting activity, not this fragment, is registered as the subscriber on the default
        // bus.
        EventBus.getDefault().register(getActivity());
        // Writes -1 under the "position" key each time this fragment's view is created.
        PrefUtil.setInt("position",-1);

        ivChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three headers are greyed while the popup is open; the dismiss listener below
                // restores the dark color to whichever tab is visible.
                tvRecommend.setTextColor(Color.parseColor("#808080"));
                tvNew.setTextColor(Color.parseColor("#808080"));
                tvAttention.setTextColor(Color.parseColor("#808080"));
                // The popup is anchored to the filter icon, and both listeners are attached after
                // it is shown.
                communitySelectWindows = new CommunitySelectWindows(getActivity());
                communitySelectWindows.showPopupWindow(ivChoice);
                communitySelectWindows.setOnCommunitySelectListener(new CommunitySelectWindows.CommunitySelectListener() {
                    @Override
                    public void onSelect(String major) {
                        // Choosing the major that is already in effect changes nothing and
                        // triggers no refresh.
                        if(!major.equals(majorId))
                        {
                            majorId = major;

                            FragmentManager fm = getChildFragmentManager();
                            // Stays null when no container is visible or when the visible tab's
                            // fragment has not been added yet, and in either case nothing is
                            // refreshed.
                            BaseFragment visibleFragment = null;

                            if(contentRecommend.getVisibility() == View.VISIBLE )
                            {
                                Fragment found = fm.findFragmentByTag("CommunityRecommendFragment");
                                if(found != null)
                                {
                                    visibleFragment = (BaseFragment) found;
                                }
                            }
                            else if(contentNewest.getVisibility() == View.VISIBLE)
                            {
                                Fragment found = fm.findFragmentByTag("CommunityNewestFragment");
                                if(found != null)
                                {
                                    visibleFragment = (BaseFragment) found;
                                }
                            }
                            else  if(contentAttention.getVisibility() == View.VISIBLE)
                            {
                                Fragment found = fm.findFragmentByTag("CommunityAttentionFragment");
                                if(found != null)
                                {
                                    visibleFragment = (BaseFragment) found;
                                }
                            }

                            if(visibleFragment != null)
                            {
                                // Only the visible child is updated, by changing its Action in
                                // place; the hidden tabs keep the old major until their tab
                                // handler compares it against majorId.
                                Action action = (Action) visibleFragment.getSerializable();
                                action.put("major",major);
                                visibleFragment.refresh();
                            }
                        }
                    }
                });

                communitySelectWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Checked in the same order as in onSelect, so the first visible container
                        // decides which header goes dark again.
                        if(contentRecommend.getVisibility() == View.VISIBLE)
                        {
                            tvRecommend.setTextColor(Color.parseColor("#212121"));
                        }
                        else if(contentNewest.getVisibility() == View.VISIBLE)
                        {
                            tvNew.setTextColor(Color.parseColor("#212121"));
                        }
                        else if(contentAttention.getVisibility() == View.VISIBLE)
                        {
                            tvAttention.setTextColor(Color.parseColor("#212121"));
                        }
                    }
                });
            }
        });

        // These fields are assigned after the filter listener is created but before any tap can
        // reach it, so the listener sees them set.
        tvRecommend = (TextView) getActivity().findViewById(R.id.tvRecommend);
        tvNew = (TextView) getActivity().findViewById(R.id.tvNew);
        tvAttention = (TextView) getActivity().findViewById(R.id.tvAttention);
        final ImageView ivRecommend = (ImageView) getActivity().findViewById(R.id.ivRecommend);
        final ImageView ivNew = (ImageView) getActivity().findViewById(R.id.ivNew);
        final ImageView ivAttention = (ImageView) getActivity().findViewById(R.id.ivAttention);

        contentRecommend = (FrameLayout) view.findViewById(R.id.contentRecommend);
        contentNewest = (FrameLayout) view.findViewById(R.id.contentNewest);
        contentAttention = (FrameLayout) view.findViewById(R.id.contentAttention);

        ((View)tvRecommend.getParent()).setOnClickListener(new View.OnClickListener() {
            // The listener sits on the header text's parent, so a tap anywhere in that tab area
            // counts.
            @Override
            public void onClick(View v) {
                // The counter goes up on every tap of this tab. It is cleared on reaching 2,
                // by the startup thread, or when another tab is tapped.
                recommendCount++;
                // Zeroing the other counters means only consecutive taps on this tab count as a
                // repeat: Recommend, Newest, Recommend leaves recommendCount at 1, not 2.
                newCount = 0;
                attentiondCount = 0;
                ivRecommend.setVisibility(View.VISIBLE);
                ivNew.setVisibility(View.GONE);
                ivAttention.setVisibility(View.GONE);

                contentRecommend.setVisibility(View.VISIBLE);
                contentNewest.setVisibility(View.GONE);
                contentAttention.setVisibility(View.GONE);

                tvRecommend.setTextColor(Color.parseColor("#212121"));
                tvNew.setTextColor(Color.parseColor("#808080"));
                tvAttention.setTextColor(Color.parseColor("#808080"));

                FragmentManager fm = getChildFragmentManager();
                // The tag lookup keeps a single fragment per tab; a new one starts with the
                // current majorId and field_type "4".
                if(fm.findFragmentByTag("CommunityRecommendFragment")==null)
                {
                    Action action = new Action();
                    action.put("major",majorId);
                    action.put("field_type","4");
                    CommunityRecommentFragment fragment = new CommunityRecommentFragment();
                    fragment.setSerializable(action);
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.contentRecommend,fragment,"CommunityRecommendFragment")
                            .commit();
                }
                else
                {
                    BaseFragment bf = (BaseFragment) fm.findFragmentByTag("CommunityRecommendFragment");
                    // a second tap on the active tab scrolls its list back to the top
                    if(recommendCount == 2)
                    {
                        recommendCount = 0;
                        // Posts true under the "goTop" tag to whatever subscribers the default bus
                        // holds for it.
                        EventBus.getDefault().post(true,"goTop");
                    }
                    // Catches up on a popup selection made while this tab was hidden: the stored
                    // major is replaced and the child refreshed, e.g. stored "-1" against majorId
                    // "7" triggers one refresh.
                    Action action = (Action) bf.getSerializable();
                    String major = (String) action.get("major");
                    if(!major.equals(majorId))
                    {
                        action.put("major",majorId);
                        bf.refresh();
                    }
                }
            }
        });

        ((View)tvNew.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newCount++;
                recommendCount = 0;
                attentiondCount = 0;
                ivRecommend.setVisibility(View.GONE);
                ivNew.setVisibility(View.VISIBLE);
                ivAttention.setVisibility(View.GONE);

                contentRecommend.setVisibility(View.GONE);
                contentNewest.setVisibility(View.VISIBLE);
                contentAttention.setVisibility(View.GONE);

                tvRecommend.setTextColor(Color.parseColor("#808080"));
                tvNew.setTextColor(Color.parseColor("#212121"));
                tvAttention.setTextColor(Color.parseColor("#808080"));

                FragmentManager fm = getChildFragmentManager();

                // This tab reuses the same fragment class as the recommend tab and differs only in
                // its tag, its container and field_type "-1".
                if(fm.findFragmentByTag("CommunityNewestFragment")== null)
                {
                    Action action = new Action();
                    action.put("major",majorId);
                    action.put("field_type","-1");
                    CommunityRecommentFragment fragment = new CommunityRecommentFragment();
                    fragment.setSerializable(action);
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.contentNewest,fragment,"CommunityNewestFragment")
                            .commit();
                }
                else
                {
                    BaseFragment bf = (BaseFragment) fm.findFragmentByTag("CommunityNewestFragment");
                    // The counter is checked only when the fragment already exists, so the tap
                    // that creates it counts as 1 and the next tap reaches 2.
                    if(newCount == 2)
                    {
                        newCount = 0;
                        EventBus.getDefault().post(true,"goTop");
                    }
                    Action action = (Action) bf.getSerializable();
                    String major = (String) action.get("major");
                    if(!major.equals(majorId))
                    {
                        action.put("major",majorId);
                        bf.refresh();
                    }
                }
            }
        });


        ((View)tvAttention.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attentiondCount++;
                recommendCount = 0;
                newCount = 0;
                ivRecommend.setVisibility(View.GONE);
                ivNew.setVisibility(View.GONE);
                ivAttention.setVisibility(View.VISIBLE);

                contentRecommend.setVisibility(View.GONE);
                contentNewest.setVisibility(View.GONE);
                contentAttention.setVisibility(View.VISIBLE);

                tvRecommend.setTextColor(Color.parseColor("#808080"));
                tvNew.setTextColor(Color.parseColor("#808080"));
                tvAttention.setTextColor(Color.parseColor("#212121"));

                FragmentManager fm = getChildFragmentManager();
                // Unlike the other two tabs, this one creates a CommunityAttentionFragment, with
                // field_type "3".
                if(fm.findFragmentByTag("CommunityAttentionFragment")==null)
                {
                    Action action = new Action();
                    action.put("major",majorId);
                    action.put("field_type","3");
                    CommunityAttentionFragment fragment = new CommunityAttentionFragment();
                    fragment.setSerializable(action);
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.contentAttention,fragment,"CommunityAttentionFragment")
                            .commit();
                }
                else
                {
                    BaseFragment bf = (BaseFragment) fm.findFragmentByTag("CommunityAttentionFragment");
                    if(attentiondCount==2)
                    {
                        attentiondCount = 0;
                        EventBus.getDefault().post(true,"goTop");
                    }
                    Action action = (Action) bf.getSerializable();
                    String major = (String) action.get("major");
                    if(!major.equals(majorId))
                    {
                        action.put("major",majorId);
                        bf.refresh();
                    }
                }
            }
        });

        // Sets up the default recommend tab with the same Action values its tab handler uses on a
        // first tap.
        Action action = new Action();
        action.put("major",majorId);
        action.put("field_type","4");
        CommunityRecommentFragment fragment = new CommunityRecommentFragment();
        fragment.setSerializable(action);
        // Skips adding when the child manager already holds a fragment under this tag, as can
        // happen when the view is recreated; the fragment built above is then left unused.
        if(getChildFragmentManager().findFragmentByTag("CommunityRecommendFragment") == null)
        {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.contentRecommend,fragment,"CommunityRecommendFragment")
                    .commit();
        }

        // reset the tap counters shortly after the view is set up
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread and zeroes all three counters after 500 ms; if the
                    // sleep is interrupted, the counters are not reset and only the stack trace is
                    // printed.
                    Thread.sleep(500);
                    recommendCount = 0;
                    newCount = 0;
                    attentiondCount = 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The returned view holds only the content containers, and the tab headers stay part of
        // the activity's layout.
        return view;
    }
}
