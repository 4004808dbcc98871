/*
 * Lists organisations linked to one university, page by page. doBackgroundLoad fetches page 1 for
 * the id held under "uid" in the Action, and onCreateViewCompletely turns that result into holders
 * through getData. The adapter's LoadCallback fetches later pages, and onHandleHolder converts
 * them with the same getData. A page with fewer than 10 organisations ends paging and removes the
 * footer; otherwise the footer stays for another load.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.org.Promotion;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderIntegirtyCoupon;
import com.drabevik.quavolia.holder.org.UniversityDetailOrgDataHolder;
import com.drabevik.quavolia.holder.org.UniversityDetailOrgDividerDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.UniversityOrg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UniversityDetailOrgFragment extends BaseLoadFragment {

    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable serializable,
                                          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university_detail_org, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        Action action = (Action) getSerializable();
        final String uid = (String) action.get("uid");

        // Later pages are requested for the same uid and the same fixed category string as
        // doBackgroundLoad, with the page number passed as a string.
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int page, int loadType) throws Exception {
                return NetManager.getOrganizationByUniversity(uid, "留学", String.valueOf(page));
            }
        }, 3) {
            // Both branches apply the same rule. A page of 7 organisations sets no-more and
            // removes the footer; a page of 10 or more shows the footer so the next page can load.
            @Override
            protected void onSuccess(int loadType, int count) {
                // 0: 首次加载
                if (loadType == 0) {
                    if (count < 10) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    if (count < 10) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int loadType) {
                // 1: 加载更多
                if (loadType == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int i, int page, Object result) {
                ArrayList<UniversityOrg> universityOrgs = (ArrayList<UniversityOrg>) result;
                Object[] rs = null;
                if (universityOrgs != null && !universityOrgs.isEmpty()) {
                    List<DataHolder> holders = getData(universityOrgs);
                    int count = universityOrgs.size();
                    rs = new Object[]{count, holders};
                }
                return rs;
            }
        };
        // Pull-to-refresh starts disabled here and is switched on later by the delayed runnable.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);

        // Sets the adapter's page to 1, the page doBackgroundLoad already fetched.
        mAdapter.setPage(1);
        ArrayList<UniversityOrg> results = (ArrayList<UniversityOrg>) serializable;

        // getData iterates results without a null check, so this path expects a non-null list.
        List<DataHolder> holders = getData(results);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        // The first page uses the same fewer-than-10 rule as later pages.
        int resultCount = 0;
        if (results != null && !results.isEmpty()) {
            resultCount = results.size();
        }
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟开启下拉刷新
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);
        return view;
    }

    /**
     * For each organisation, adds a divider, the organisation holder, and one coupon holder for
     * each promotion with a non-empty title. Example: promotions titled "", "A" and "B" give
     * divider, org, coupon A with isShowLine true because it directly follows the org, and coupon
     * B with false.
     */
    private List<DataHolder> getData(ArrayList<UniversityOrg> universityOrgs) {
        List<DataHolder> holders = new ArrayList<>();
        for (UniversityOrg universityOrg : universityOrgs) {

            holders.add(new UniversityDetailOrgDividerDataHolder());

            UniversityDetailOrgDataHolder orgDataHolder = new UniversityDetailOrgDataHolder(universityOrg);
            holders.add(orgDataHolder);


            ArrayList<Promotion> promotionLists = universityOrg.getPromotionLists();
            if (promotionLists != null && !promotionLists.isEmpty()) {
                for (int i = 0; i < promotionLists.size(); i++) {
                    Promotion promotion = promotionLists.get(i);
                    // Each promotion is tagged with its organisation's id parsed as an Integer; a
                    // non-numeric id throws NumberFormatException.
                    promotion.orgId = Integer.valueOf(universityOrg.id);
                    HolderIntegirtyCoupon couponDataHolder = new HolderIntegirtyCoupon(promotion, 1);
                    if (!TextUtils.isEmpty(promotion.title)) {
                        // Only the first titled coupon after the organisation holder gets the
                        // line.
                        if (holders.get(holders.size() - 1) == orgDataHolder) {
                            couponDataHolder.isShowLine = true;
                        }
                        holders.add(couponDataHolder);
                    }
                }
            }
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // The uid comes from the fragment's own Action via getSerializable, not from the
        // parameter.
        Action action = (Action) getSerializable();
        String uid = (String) action.get("uid");
        return NetManager.getOrganizationByUniversity(uid, "留学", "1");
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View emptyView = inflater.inflate(R.layout.layout_empty_page, null);
        parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
