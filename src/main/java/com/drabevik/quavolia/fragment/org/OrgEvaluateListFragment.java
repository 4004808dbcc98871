/*
 * Hosts two tabs of organisation evaluations, one for user evaluations and one for evaluations
 * from the web, each backed by a child fragment in its own FrameLayout. Tab taps call showPage,
 * which restyles both tabs and swaps the visible container. The first time a tab is shown,
 * showPage also adds its child fragment and passes it this fragment's Action. The tab labels start
 * with counts taken from the Action and are rewritten when UPDATE_USER_EVALUATE_NUM or
 * UPDATE_OTHER_EVALUATE_NUM is posted on the default EventBus. The fragment stays registered from
 * onCreateView until onDestroyView.
 */
package com.drabevik.quavolia.fragment.org;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.fragment.BaseFragment;
import com.drabevik.quavolia.manager.entity.Action;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 评价分类Fragment
 */
public class OrgEvaluateListFragment extends BaseFragment {

    /**
     * One container per tab. Only the selected one is VISIBLE, so the hidden child fragment is
     * kept rather than rebuilt.
     */
    private FrameLayout contentUserEvaluate, contentInternetEvaluate;
    private TextView tvUserEvaluate, tvInternetEvaluate;

    /** 更新用户评价 */
    public final static String UPDATE_USER_EVALUATE_NUM = "updateUserEvaluate";
    /** 更新其他评价 */
    public final static String UPDATE_OTHER_EVALUATE_NUM = "updateOtherEvaluate";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.layout_org_evaluate_list, null);
        tvUserEvaluate = (TextView) view.findViewById(R.id.tvUserEvaluate);
        tvInternetEvaluate = (TextView) view.findViewById(R.id.tvInternetEvaluate);
        contentUserEvaluate = (FrameLayout) view.findViewById(R.id.contentUserEvaluate);
        contentInternetEvaluate = (FrameLayout) view.findViewById(R.id.contentInternetEvaluate);

        tvUserEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });

        tvInternetEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(2);
            }
        });

        // The initial counts go through the same methods as later events. Each count is appended
        // to its label as given, so "12" shows inside the brackets as 12, and a null count shows
        // as the text null because StringBuilder appends null as "null".
        Action action = (Action) getSerializable();
        String appComment = action.getString("appComment");
        String otherComment = action.getString("otherComment");
        updateUserEvaluate(appComment);
        updateOtherEvaluate(otherComment);

        // The user tab is selected first, so only OrgUserEvaluateListFragment is created up front.
        // The web tab's child is built on its first tap.
        showPage(1);
        return view;
    }

    /**
     * Takes 1 for the user tab and 2 for the web tab. Any other number changes nothing.
     */
    private void showPage(int pageNumber) {
        Resources resources = getResources();
        FragmentManager fm = getChildFragmentManager();

        if (pageNumber == 1) {
            //用户评价
            tvUserEvaluate.setBackgroundResource(R.drawable.org_evaluate_list_tab_selected_shape);
            tvUserEvaluate.setTextColor(resources.getColor(R.color.generic_text_color_for_white));
            tvInternetEvaluate.setBackgroundDrawable(null);
            tvInternetEvaluate.setTextColor(resources.getColor(R.color.generic_text_color_for_a));
            contentUserEvaluate.setVisibility(View.VISIBLE);
            contentInternetEvaluate.setVisibility(View.GONE);
            // The tag lookup means each child fragment is added only once. Later switches only
            // change visibility and tab styling, so repeated taps never stack duplicate fragments.
            if(fm.findFragmentByTag("OrgUserEvaluateListFragment") == null) {
                OrgUserEvaluateListFragment orgUserEvaluateListFragment = new OrgUserEvaluateListFragment();
                orgUserEvaluateListFragment.setSerializable(getSerializable());
                fm.beginTransaction().add(R.id.contentUserEvaluate, orgUserEvaluateListFragment, "OrgUserEvaluateListFragment").commit();
            }
        } else if(pageNumber == 2) {
            //来自网络评价
            tvUserEvaluate.setBackgroundDrawable(null);
            tvUserEvaluate.setTextColor(resources.getColor(R.color.generic_text_color_for_a));
            tvInternetEvaluate.setBackgroundResource(R.drawable.org_evaluate_list_tab_selected_shape);
            tvInternetEvaluate.setTextColor(resources.getColor(R.color.generic_text_color_for_white));
            contentUserEvaluate.setVisibility(View.GONE);
            contentInternetEvaluate.setVisibility(View.VISIBLE);
            if(fm.findFragmentByTag("OrgNetworkEvaluateListFragment") == null) {
                OrgNetworkEvaluateListFragment orgNetworkEvaluateListFragment = new OrgNetworkEvaluateListFragment();
                orgNetworkEvaluateListFragment.setSerializable(getSerializable());
                fm.beginTransaction().add(R.id.contentInternetEvaluate, orgNetworkEvaluateListFragment, "OrgNetworkEvaluateListFragment").commit();
            }
        }
    }

    /** 更新用户评价数量 */
    @Subscriber(tag = UPDATE_USER_EVALUATE_NUM)
    public void updateUserEvaluate(String evaluateNumber) {
        // The null check skips events that arrive while the label is not bound.
        if(tvUserEvaluate != null) {
            StringBuilder stringBuilder = new StringBuilder("用户评价(");
            stringBuilder.append(evaluateNumber).append(")");
            tvUserEvaluate.setText(stringBuilder);
        }
    }

    /** 更新其他评价数量 */
    @Subscriber(tag = UPDATE_OTHER_EVALUATE_NUM)
    public void updateOtherEvaluate(String evaluateNumber) {
        // Same format as the user label, with the web-evaluation prefix.
        if(tvInternetEvaluate != null) {
            StringBuilder stringBuilder = new StringBuilder("来自网络评价(");
            stringBuilder.append(evaluateNumber).append(")");
            tvInternetEvaluate.setText(stringBuilder);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so a destroyed view no longer receives label
        // updates.
        EventBus.getDefault().unregister(this);
    }
}
