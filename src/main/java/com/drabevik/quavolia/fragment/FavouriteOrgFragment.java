/*
 * Shows the user's favourited organisations as a paged list. Page 1 comes from doBackgroundLoad,
 * and onCreateViewCompletely casts its result to the same list type, turns it into holders with
 * getData and seeds a GenericAutoRefreshAdapter. Later pages come from the adapter's LoadCallback,
 * which calls the same NetManager method with the page number and feeds the list back through
 * onHandleHolder and getData. Any page of fewer than 10 favourites counts as the last one, so
 * further loading is stopped and the list footer is removed. An empty first-type result switches
 * the fragment to the empty page built by onResultIsNull.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.org.OrgItem;
import com.quavolia.model.entity.org.OrgListWrapper;
import com.quavolia.model.entity.org.Promotion;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderIntegirtyCoupon;
import com.drabevik.quavolia.holder.HolderIntegirtyOrgList;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.manager.NetManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteOrgFragment extends BaseLoadFragment {


    /**
     * Set in onCreateViewCompletely. It holds every holder shown by the list plus the paging state
     * that setPage and setNoMore change.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_university_detail_org, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int page, int typeForHandler) throws Exception {
                // The page number is sent as a string, the same form doBackgroundLoad uses for
                // page "1".
                return NetManager.getFavouriteOrgList(String.valueOf(page));
            }
        }, 3) {

            @Override
            protected void onSuccess(int typeForHandle, int resultCount) {

                // Type 0 is the kind that onHandleHolder numbers from page 1. Zero results there
                // turn on the fragment's show-null flag and call refresh(), rather than leaving an
                // empty list.
                if (typeForHandle == 0) {
                    if (resultCount == 0) {
                        FavouriteOrgFragment.this.setShowNullForDataIsNull(true);
                        FavouriteOrgFragment.this.refresh();
                    } else if (resultCount < 10) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                } else {
                    // For other types a count of 0 falls into this branch too, so an empty later
                    // page also ends paging.
                    if (resultCount < 10) {
                        setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int typeForHandle) {

                // Only type 1 failures show a retry footer, and the adapter passes itself so it
                // can retry. Other failures change nothing on screen.
                if (typeForHandle == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int typeForHandler, int page, Object resultObject) {
                ArrayList<OrgListWrapper.favouriteInfo> orgitem = (ArrayList<OrgListWrapper.favouriteInfo>) resultObject;
                if (orgitem != null && !orgitem.isEmpty()) {
                    // For type 0, positions restart from page 1. Otherwise a favourite at index 2
                    // on page 3 gets position (3-1)*10+2 = 22.
                    List<DataHolder> holders = FavouriteOrgFragment.this.getData(orgitem, typeForHandler == 0 ? 1 : page);
                    int size = orgitem.size();

                    // The first element is the number of favourites, not the number of holders.
                    // Holders can be more, because each favourite adds an org row, its coupons and
                    // a line.
                    return new Object[]{size, holders};
                }

                return null;
            }
        };
        // The list starts with pulling turned off. It is switched on later by the delayed runnable
        // below.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);//完全手动控制DISABLED
        // Page 1 is already loaded from the result argument, so the adapter starts counting from
        // there.
        mAdapter.setPage(1);

        // The result must be a non-null list, because getData and isEmpty both call into it.
        ArrayList<OrgListWrapper.favouriteInfo> orgItems = (ArrayList<OrgListWrapper.favouriteInfo>) result;

        List<DataHolder> holders = getData(orgItems, 1);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);
        int resultCount = 0;
        if (!orgItems.isEmpty()) {
            resultCount = orgItems.size();
        }
        // Same 10-per-page rule as onSuccess, applied to the first page.
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        // Pull-from-start becomes available only 2000 ms after the view is built. Until then the
        // DISABLED mode set above stays in effect.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable userData) throws Exception {
        return NetManager.getFavouriteOrgList("1");
    }

    /**
     * Flattens favourites into holders of three view types. Each one gives an org row (0), one
     * coupon row per promotion (1), then a line (2). For example, two orgs with 3 and 0 promotions
     * give 1+3+1 + 1+0+1 = 7 holders.
     */
    private List<DataHolder> getData(ArrayList<OrgListWrapper.favouriteInfo> items, int page) {
        List<DataHolder> holders = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            OrgListWrapper.favouriteInfo favouriteInfo = items.get(i);
            OrgItem orgItem = favouriteInfo.info;
            orgItem.setAuthenticationInfo(orgItem.getAuthenticationInfo());
            // The position runs across pages, assuming 10 per page, so the first item of page 2
            // gets 10.
            orgItem.setPosition((page - 1) * 10 + i);
            HolderIntegirtyOrgList holderIntegirtyOrgList = new HolderIntegirtyOrgList(orgItem, 0);
            holders.add(holderIntegirtyOrgList);
            // The flag is set after the add, but the list holds the same object, so it still takes
            // effect.
            holderIntegirtyOrgList.isShowSort = false;
            //机构优惠券
            List<Promotion> promotion_List = orgItem.getPromotion_list();
            if (promotion_List != null && !promotion_List.isEmpty()) {
                for (int position = 0; position < promotion_List.size(); position++) {
                    Promotion promotion = promotion_List.get(position);
                    // Each promotion is stamped with its owning org's id before it is wrapped.
                    promotion.orgId = orgItem.getId();
                    HolderIntegirtyCoupon holderIntegirtyCoupon = new HolderIntegirtyCoupon(promotion, 1);
                    // Only the first coupon of an org gets the separating line.
                    if (position == 0) {
                        holderIntegirtyCoupon.isShowLine = true;
                    }
                    holders.add(holderIntegirtyCoupon);
                }
            }
            // The line holder receives the whole list, not the single favourite.
            HolderIntegiryLine holderIntegiryLine = new HolderIntegiryLine(items, 2);
            holders.add(holderIntegiryLine);
        }
        return holders;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        no_content_refresh.setVisibility(View.VISIBLE);
        TextView no_content_description = (TextView) empryView.findViewById(R.id.no_content_description);
        no_content_description.setVisibility(View.GONE);
        ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
        iv_no_content.setImageResource(R.drawable.ic_collection_null);
        no_content_refresh.setText("暂无相关收藏");
        // Tapping anywhere on the empty page reloads the fragment.
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

}
