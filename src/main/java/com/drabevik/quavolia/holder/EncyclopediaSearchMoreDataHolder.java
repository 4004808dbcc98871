/*
 * Renders the "load more" footer of a search result list and pages in further entries when it is
 * clicked. The row's data is a category id string, and `name` holds the search term. A click swaps
 * the "more" view for a loading view and bumps the page counter. It then fetches that page in an
 * AsyncWeakTask and inserts one EncyclopediaDataHolder per result into the shared adapter at the
 * footer's position. The footer removes itself once a page comes back empty or short, and on an
 * exception the counter is rolled back so the same page can be requested again.
 */
package com.drabevik.quavolia.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolia.Util.AsyncWeakTask;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAdapter;
import com.quavolia.hirecycleview.ViewHolder;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.EncyclopediaEntry;

import java.util.ArrayList;
import java.util.List;

public class EncyclopediaSearchMoreDataHolder extends DataHolder {
    /**
     * Starts at 0 and is incremented before each request, so the first click asks for page 1. It
     * lives on the holder rather than the view, so rebinding the row does not reset it.
     */
    private int page = 0;
    /**
     * Search term, read on the background thread at request time and copied onto every new entry
     * holder, so it must be set before the first click.
     */
    public String name;
    /**
     * Adapter that results are inserted into and that the footer removes itself from;
     * onPostExecute reaches it through the holder passed to the task.
     */
    private GenericAdapter mAdapter;

    public EncyclopediaSearchMoreDataHolder(Object data, int type, GenericAdapter mAdapter) {
        super(data, type);
        this.mAdapter = mAdapter;
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.layout_encyclopedia_sreach_more, null);
        LinearLayout ll_more = (LinearLayout) item.findViewById(R.id.ll_more);
        LinearLayout ll_loading = (LinearLayout) item.findViewById(R.id.ll_loading);
        // The order here fixes the indexes onUpdateView reads: 0 is the "more" view and 1 is the
        // loading view.
        ViewHolder holder = new ViewHolder(ll_more, ll_loading);
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(final Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        final LinearLayout ll_more = (LinearLayout) views[0];
        final LinearLayout ll_loading = (LinearLayout) views[1];
        // The category id string becomes the first task parameter.
        final String catagory_id = (String) data;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible loading view means a request is in flight; returning here stops a
                // second click from skipping a page or inserting duplicates.
                if (ll_loading.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Incremented before execute, which reads the field when building the page
                // argument: with page at 0, this click sends "1".
                EncyclopediaSearchMoreDataHolder.this.page++;
                ll_more.setVisibility(View.GONE);
                ll_loading.setVisibility(View.VISIBLE);
                // The context and this holder are handed to the task, and the callbacks read them
                // back from objs[0] and objs[1] in that order.
                new AsyncWeakTask<String, String, ArrayList<EncyclopediaEntry>>(context, EncyclopediaSearchMoreDataHolder.this) {
                    @Override
                    protected void onPreExecute(Object[] objs) {
                        super.onPreExecute(objs);
                    }

                    @Override
                    protected ArrayList<EncyclopediaEntry> doInBackgroundImpl(String... params) throws Exception {
                        String catagory_id = params[0];
                        String page = params[1];
                        return NetManager.getEncyclopediaSearchMore(name, catagory_id, page);
                    }

                    @Override
                    protected void onPostExecute(Object[] objs, ArrayList<EncyclopediaEntry> encyclopediaEntries) {
                        super.onPostExecute(objs, encyclopediaEntries);
                        // The views are restored first, so if the footer stays it shows "more"
                        // again.
                        ll_more.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.GONE);
                        Context context = (Context) objs[0];
                        EncyclopediaSearchMoreDataHolder encyclopediaSearchMoreDataHolder = (EncyclopediaSearchMoreDataHolder) objs[1];

                        GenericAdapter mAdapter = encyclopediaSearchMoreDataHolder.mAdapter;
                        // A null or empty page means nothing is left, so the footer leaves the
                        // list.
                        if (null == encyclopediaEntries || encyclopediaEntries.isEmpty()) {
                            mAdapter.removeDataHolder(encyclopediaSearchMoreDataHolder);
                        } else {
                            List<DataHolder> holders = new ArrayList<DataHolder>();
                            // The position is read before inserting, so the new rows take the
                            // footer's current place.
                            int morePos = mAdapter.queryDataHolder(encyclopediaSearchMoreDataHolder);
                            int size = encyclopediaEntries.size();

                            for (int i = 0; i < size; i++) {
                                EncyclopediaEntry encyclopediaEntry = encyclopediaEntries.get(i);
                                EncyclopediaDataHolder holder = new EncyclopediaDataHolder(encyclopediaEntry, 1);
                                holder.content = name;
                                holders.add(holder);
                            }
                            //添加holder
                            mAdapter.addDataHolders(morePos, holders);
                            // A page of fewer than 10 is taken as the last one: with 7 results,
                            // they are inserted and then the footer is removed. With exactly 10,
                            // the footer stays, and the next click's empty page removes it.
                            if (size < 10) {
                                //如果小于10条 则认为已经没有了
                                mAdapter.removeDataHolder(encyclopediaSearchMoreDataHolder);
                            }
                        }
                    }

                    @Override
                    protected void onException(Object[] objs, Exception e) {
                        super.onException(objs, e);
                        // The views and the page counter are restored. The footer stays so the
                        // user can click again.
                        EncyclopediaSearchMoreDataHolder.this.page--;
                        ll_more.setVisibility(View.VISIBLE);
                        ll_loading.setVisibility(View.GONE);
                    }
                }.execute(catagory_id, String.valueOf(page));
            }
        });
    }
}
