/*
 * Shows a paged list of entries for the category id held by getSerializable. doBackgroundLoad
 * fetches page 1, and onCreateViewCompletely turns that result into holders. Further pages come
 * through the adapter's LoadCallback, which calls the same NetManager method with the page number
 * and load type, and onHandleHolder converts each response. onSuccess and the initial count check
 * decide whether the footer stays for more loading or is removed.
 */
package com.drabevik.quavolia.fragment;

import android.graphics.Color;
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
import com.drabevik.quavolia.holder.EncyclopediaDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EncyclopediaFragment extends BaseLoadFragment {

    /**
     * Assigned in onCreateViewCompletely; the anonymous subclass's callbacks refer to it through
     * this field.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.org_university_detail_org, null);

        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        // Captured once, so every later page request uses the same category id.
        final String catagoryId = (String) getSerializable();
        mAdapter = new GenericAutoRefreshAdapter(
                getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getEncyclopediaEntryList(catagoryId, String.valueOf(page), type);
            }
        }) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // A later page counts as the last when it has fewer than 15 entries, while the
                // first page uses 10 below. For example, 12 entries on page 1 keep the footer, but
                // 12 on a later page set noMore.
                if (resultCount < 15) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                // type 1: loading the next page
                if (type == 1) {
                    // Failures of any other type leave the list and footer unchanged.
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<EncyclopediaEntry> encyclopediaEntries = (ArrayList<EncyclopediaEntry>) data;
                // An empty or missing page yields null instead of a {count, holders} pair.
                if (encyclopediaEntries == null || encyclopediaEntries.isEmpty()) return null;
                List<DataHolder> holders = getData(encyclopediaEntries);
                int size = encyclopediaEntries.size();
                return new Object[]{size, holders};
            }
        };

        // Pull-to-refresh starts disabled and is switched on by the delayed task below.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);
        // The initial result is cast to the entry list. An empty list gives no holders and a count
        // of 0, which removes the footer.
        ArrayList<EncyclopediaEntry> items = (ArrayList<EncyclopediaEntry>) result;
        List<DataHolder> holders = getData(items);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        int resultCount = items == null || items.isEmpty() ? 0 : items.size();

        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // After 2000 ms the list switches to pull-from-start mode; until then pulling does
        // nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 2000);

        return view;
    }

    private List<DataHolder> getData(ArrayList<EncyclopediaEntry> encyclopediaEntries) {
        List<DataHolder> holders = new ArrayList<DataHolder>();

        int size = encyclopediaEntries.size();
        for (int i = 0; i < size; i++) {
            EncyclopediaEntry encyclopediaEntry = encyclopediaEntries.get(i);
            // Every entry holder uses type 0, and only the first one is drawn without its line.
            EncyclopediaDataHolder holder = new EncyclopediaDataHolder(encyclopediaEntry, 0);
            if (i == 0) {
                holder.showLine = false;
            }
            holders.add(holder);
        }
        return holders;
    }


    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // The first page is fetched with page "1" and type -1; later pages use the page and type
        // the adapter passes to onLoad.
        return NetManager.getEncyclopediaEntryList((String) getSerializable(), "1", -1);
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null);
        parent.addView(empryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView no_content = (TextView) empryView.findViewById(R.id.no_content_description);
        TextView no_content_refresh = (TextView) empryView.findViewById(R.id.no_content_refresh);
        ImageView iv_no_content = (ImageView) empryView.findViewById(R.id.iv_no_content);
        iv_no_content.setImageResource(R.drawable.ic_comments);
        no_content.setText("暂无相关词条");
        no_content_refresh.setVisibility(View.VISIBLE);
        no_content_refresh.setTextColor(Color.parseColor("#808080"));
        // Tapping anywhere on the empty page calls refresh().
        empryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }


}
