/*
 * Shows the user's favourited universities as a paged list, with the same load and paging flow as
 * the organisation favourites. doBackgroundLoad fetches page 1, and onCreateViewCompletely seeds a
 * GenericAutoRefreshAdapter with it. The adapter's LoadCallback fetches later pages and passes
 * them through onHandleHolder and getData. A page with fewer than 10 favourites ends paging and
 * removes the footer. An empty type 0 result switches the fragment to the empty page from
 * onResultIsNull, and tapping that page reloads.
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
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.HolderFavouriteUniversity;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.FavouriteUniversity;
import com.drabevik.quavolia.manager.entity.University;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteUniversityFragment extends BaseLoadFragment {


    /**
     * Assigned at construction below. The anonymous subclass's callbacks reach it by this field,
     * which refers to the same adapter object by the time they run.
     */
    private GenericAutoRefreshAdapter mAdapter;


    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.generic_lmlistview, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int typeForHandler) throws Exception {
                // Later pages use the same request as doBackgroundLoad, with the page number sent
                // as a string.
                return NetManager.getFavouriteUniversityList(String.valueOf(page));
            }
        }, 2) {
            @Override
            protected void onSuccess(int typeForHandle, int resultCount) {

                // Only an empty type 0 result shows the empty page. An empty page of any other
                // type reaches the else branch, where 0 < 10 ends paging.
                if (typeForHandle == 0 && resultCount == 0) {
                    FavouriteUniversityFragment.this.setShowNullForDataIsNull(true);
                    FavouriteUniversityFragment.this.refresh();
                } else {
                    // Ten per page is the assumed size. For example, 4 results stop loading, while
                    // 10 keep the footer for one more request.
                    if (resultCount < 10) {
                        mAdapter.setNoMore(true);
                        lv.removeLMFootView();
                    } else {
                        mAdapter.setNoMore(false);
                        lv.showFootView();
                    }
                }
            }

            @Override
            protected void onFailure(int typeForHandle) {

                // Only type 1 failures offer a retry footer, and the adapter passes itself so the
                // retry can reuse it.
                if (typeForHandle == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int typeForHandler, int page, Object resultObject) {
                ArrayList<FavouriteUniversity.favouriteInfo> items = (ArrayList<FavouriteUniversity.favouriteInfo>) resultObject;
                if (items != null && !items.isEmpty()) {
                    // Unlike the organisation list, no positions are set, so the page number is
                    // not needed here.
                    List<DataHolder> holders = FavouriteUniversityFragment.this.getData(items);
                    int size = items.size();

                    // The first element counts favourites, which is half the holder count because
                    // each favourite adds a row and a line.
                    return new Object[]{size, holders};
                }

                return null;
            }

        };
        // Pulling stays off until the delayed runnable below switches to pull-from-start.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);//完全手动控制DISABLED
        // The first page is already present from the result argument.
        mAdapter.setPage(1);

        // The result must be a non-null list, since getData and isEmpty call into it.
        ArrayList<FavouriteUniversity.favouriteInfo> favourites = (ArrayList<FavouriteUniversity.favouriteInfo>) result;

        List<DataHolder> holders = getData(favourites);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        int resultCount = 0;
        if (!favourites.isEmpty()) {
            resultCount = favourites.size();
        }

        // First-page version of the 10-item rule in onSuccess.
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }
        // Pull-to-refresh from the top becomes available 2000 ms after the view is built.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);
        return view;
    }

    /**
     * Builds two holders per favourite, a university row (type 0) and a line (type 1). So 3
     * favourites give 6 holders. Each line holder receives the whole list.
     */
    private List<DataHolder> getData(ArrayList<FavouriteUniversity.favouriteInfo> items) {
        List<DataHolder> holders = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FavouriteUniversity.favouriteInfo favouriteInfo = items.get(i);
            University university = favouriteInfo.info;
            HolderFavouriteUniversity holderFavouriteUniversity = new HolderFavouriteUniversity(university, 0);
            holders.add(holderFavouriteUniversity);
            HolderIntegiryLine holderIntegiryLine = new HolderIntegiryLine(items, 1);
            holders.add(holderIntegiryLine);
        }

        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable userData) throws Exception {

        // Page "1" here matches String.valueOf(1) used by the adapter's callback.
        return NetManager.getFavouriteUniversityList("1");
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {

        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
        TextView no_content_description = (TextView) empryView.findViewById(R.id.no_content_description);
        // The description is hidden, so only the image and the refresh text show on the empty
        // page.
        no_content_description.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.drawable.ic_collection_null);
        no_content_refresh.setText("暂无相关收藏");
        no_content_refresh.setVisibility(View.VISIBLE);
        // Tapping anywhere on the empty page calls refresh().
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }
}
