/*
 * Shows the user's favourited articles as a paged list that can be opened or deleted.
 * doBackgroundLoad fetches page 1 of "Article" favourites, the adapter's LoadCallback fetches
 * later pages, and onHandleHolder turns each page into holders. A tap opens the article in
 * ToplineDetailActivity. A long press asks for confirmation, deletes the favourite on the server
 * and removes its row once that succeeds. When the list becomes empty, after a refresh or after
 * the last deletion, the fragment calls setShowNullForDataIsNull(true) and refresh().
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.api.MenuApi;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.Favourite;
import com.quavolia.model.entity.FavouriteInfo;
import com.quavolia.model.utils.ApiListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.topline.ToplineDetailActivity;
import com.drabevik.quavolia.holder.FavouriteArticleDataHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.utils.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteArticleFragment extends BaseLoadFragment {

    /**
     * Assigned in onCreateViewCompletely; the callbacks and both item listeners reach the rows
     * through it.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected View onCreateViewCompletely(final Serializable result, LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.generic_lmlistview, null);

        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        mAdapter = new GenericAutoRefreshAdapter(
                getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int page, int type) throws Exception {
                return NetManager.getFavouriteCase(String.valueOf(page),"Article");
            }
        }) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // type 0: refresh, type 1: loading the next page
                if(type == 0 &&  0 ==resultCount){
                    // A refresh that returns nothing sets the show-when-null flag and calls
                    // refresh(), the same path used after the last deletion.
                    setShowNullForDataIsNull(true);
                    refresh();
                }else if (resultCount < 10) {
                    // Otherwise a page of fewer than 10 favourites is taken as the last. For
                    // example, 7 results set noMore and drop the footer, while 10 keep it.
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                } else {
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                if (type == 1) {
                    // Only next-page failures show the retry footer; a failed refresh changes
                    // nothing here.
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                ArrayList<Favourite> items = (ArrayList<Favourite>) data;
                // An empty or missing page yields null instead of a {count, holders} pair.
                if (items == null || items.isEmpty()) return null;
                List<DataHolder> holders = getData(items);
                int size = items.size();
                return new Object[]{size, holders};
            }
        };

        // Pull-to-refresh starts disabled and is enabled by the delayed task below.
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        mAdapter.setPage(1);

        ArrayList<Favourite> items = (ArrayList<Favourite>) result;
        List<DataHolder> holders = getData(items);
        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);

        // The first page follows the same 10-entry rule as later pages; a null or empty result
        // counts as 0.
        int resultCount = items == null || items.isEmpty() ? 0 : items.size();
        if (resultCount < 10) {
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        } else {
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

        // After 2000 ms pull-from-start is enabled.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            }
        }, 2000);

        lv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions from the inner ListView are one ahead of the adapter's indexes, so
                // position 1 maps to holder 0.
                final Favourite favourite = (Favourite) mAdapter.queryDataHolder(position - 1).getData();

                UiUtils.DialogEnquire(getActivity(), "确定要删除该条收藏吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The favourite is captured from the long-pressed row before the dialog,
                        // so the delete targets that item even if the list changes while the
                        // dialog is open.
                        MenuApi.deleteFavourite(favourite.getId(), new ApiListener<EntityWrapper>() {

                            @Override
                            public void onSuccess(EntityWrapper entityWrapper) {
                                // The row is removed only after the server call succeeds, at the
                                // index the favourite holds in the list at that time.
                                for (int i = 0; i < mAdapter.getRealCount(); i++) {
                                    Favourite current = (Favourite) mAdapter.queryDataHolder(i).getData();
                                    // Ids are compared through String.valueOf, so the match works
                                    // on their text form whatever type getId returns. The loop
                                    // stops at the first match, so only one row is removed.
                                    if (String.valueOf(current.getId()).equals(String.valueOf(favourite.getId()))) {
                                        mAdapter.removeDataHolder(i);
                                        break;
                                    }
                                }
                                // Deleting the last row switches to the empty state the same way
                                // as an empty refresh.
                                if (mAdapter.getRealCount() == 0) {
                                    setShowNullForDataIsNull(true);
                                    refresh();
                                }
                            }

                            @Override
                            public void onFaile() {

                            }
                        });
                    }
                });
                // Returning true consumes the long press, so it is not also handled as a tap.
                return true;
            }
        });

        lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-off shift between list position and adapter index as in the long-press
                // handler.
                final Favourite favourite = (Favourite) mAdapter.queryDataHolder(position - 1).getData();
                Intent intent = new Intent(getActivity(), ToplineDetailActivity.class);
                FavouriteInfo info = favourite.getInfo();
                // The id extra is added only when the favourite has info with a non-empty id; the
                // tag extra is always set.
                if (info != null && !TextUtils.isEmpty(info.getId())) {
                    intent.putExtra("id", info.getId());
                }
                intent.putExtra("tag", "MyFavour");
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        return view;
    }

    private List<DataHolder> getData(ArrayList<Favourite> favouriteItems) {
        List<DataHolder> holders = new ArrayList<>();
        for (Favourite item : favouriteItems) {
            holders.add(new FavouriteArticleDataHolder(item));
        }
        return holders;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Initial load: page "1" of "Article" favourites, the same call the adapter makes for
        // later pages.
        return NetManager.getFavouriteCase(String.valueOf(1),"Article");
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_empty_page, null);
        parent.addView(emptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        TextView no_content_refresh = (TextView) emptyView.findViewById(R.id.no_content_refresh);
        ImageView iv_no_content = (ImageView) emptyView.findViewById(R.id.iv_no_content);
        TextView no_content_description = (TextView) emptyView.findViewById(R.id.no_content_description);
        // Here the description is hidden and the refresh label carries the no-favourites message.
        no_content_description.setVisibility(View.GONE);
        iv_no_content.setImageResource(R.drawable.ic_collection_null);
        no_content_refresh.setText("暂无相关收藏");
        no_content_refresh.setVisibility(View.VISIBLE);
        // Tapping anywhere on the empty page calls refresh().
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

}
