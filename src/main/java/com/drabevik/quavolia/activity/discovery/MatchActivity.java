/*
 * Shows a paged list of matches loaded from a server with Volley, and opens a detail screen when
 * an item is tapped. findViews must run before initWindow, since initWindow uses the navigation
 * bar and the HiListLayout that findViews looks up. HiListLayout's first-page and next-page
 * callbacks set the shared page counter and call requestMacthListData. That method posts the page
 * number and fills matchitem, the list the adapter displays. A page 1 result replaces the items,
 * while later pages append to them, and a failed later page rolls the counter back.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lib.quavolia.hilistview.HiListLayout;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseActivity;
import com.drabevik.quavolia.adapter.MatchListAdapter;
import com.quavolia.model.entity.Match;
import com.quavolia.model.entity.MatchListWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchActivity extends BaseActivity {
    private NavigationBar mBar;
    private ListView lv_match;
    private MatchListAdapter matchAdapter;
    /**
     * Owned here and passed to the adapter, so changes to this list only show after
     * notifyDataSetChanged.
     */
    private List<Match> matchitem = new ArrayList<Match>();
    private RequestQueue mRequestQueue;

    /**
     * Page last requested, starting at 1; the list callbacks and the error handler update it.
     */
    private int page = 1;
    private HiListLayout hiLayout;

    @Override
    public void getIntents() {

    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_match);
        hiLayout = (HiListLayout) findViewById(R.id.hi_layout);
        mBar = (NavigationBar) findViewById(R.id.match_navigation);
        lv_match = hiLayout.getList_view();
    }

    @Override
    public void initWindow() {
        mBar.setTitle("比赛汇总");
        mBar.setLeftBack();
        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // 1 is the left (back) button
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_right_out);
                }
            }
        });

        matchAdapter = new MatchListAdapter(this, matchitem);
        hiLayout.setHiAdapter(matchAdapter, false);

        // matchitem starts empty, so on a fresh screen this sets up the listeners and starts the
        // first load.
        if (matchAdapter.getCount() == 0) {
            initListener();
            initActivity();
        }
    }

    private void initActivity() {
        // The queue is created only here, so requests, and the stop in onDestroy, depend on this
        // path having run.
        mRequestQueue = Volley.newRequestQueue(this);

        // Puts the layout in its first-page loading state before the page 1 request is sent.
        hiLayout.loadFirstPageWithNoContent();
        requestMacthListData(page);
    }

    private void initListener() {
        hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                page = 1;
                requestMacthListData(page);
            }

            @Override
            public void loadNextPage() {
                // Increments before the request is known to succeed; the error handler undoes
                // this, so a failed page 3 leaves page at 2 and the next scroll retries 3.
                page++;
                requestMacthListData(page);
            }
        });
        lv_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // the list has a header row, so positions are shifted by one
                Intent intent = new Intent(MatchActivity.this, MatchDetailActivity.class);
                // Tapping list position 1 reads matchitem index 0; the detail screen gets the
                // item's content URL, title and image path.
                intent.putExtra("url",matchitem.get(position-1).getContent_url());
                intent.putExtra("title",matchitem.get(position-1).getTitle());
                intent.putExtra("imgUrl",matchitem.get(position-1).getPic_path());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    /**
     * Requests one page of the match list; page 1 replaces the current items.
     * @param page page number to load
     */
    private void requestMacthListData(final int page) {
        final Map<String, String> params = new HashMap<String, String>();
        // Parameters are sent as strings, so the page int is concatenated into one, e.g. 2 becomes
        // "2".
        params.put("page", page + "");
        // Each request asks for 10 items.
        params.put("count", "10");
        params.put("version", "2.0");
        GsonRequest<MatchListWrapper> request = new GsonRequest<MatchListWrapper>(
                Request.Method.POST,
                "https://www.forum-app.example/api.php?s=/event/competitionList",
                MatchListWrapper.class, new Response.Listener<MatchListWrapper>() {
                    @Override
                    public void onResponse(MatchListWrapper response) {
                        if (response != null && response.getData() != null) {
                            // Passes the server's total to the layout, which can use it to tell
                            // whether more pages remain.
                            hiLayout.setTotalCount(response.getTotalCount());
                            if (page == 1) {
                                // A refresh clears the old items first, so page 1 never stacks on
                                // top of stale data.
                                matchitem.clear();
                            }
                            matchitem.addAll(response.getData());
                            matchAdapter.notifyDataSetChanged();
                        }
                        // Called even when the response or its data is null, so the loading state
                        // always ends.
                        hiLayout.loadComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rolls back only if no newer request has changed the counter; after a
                        // refresh resets it to 1, a late failure from page 4 leaves it alone.
                        if (page > 1 && MatchActivity.this.page == page) {
                            MatchActivity.this.page = page - 1;
                        }
                        hiLayout.loadComplete();
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends the map returned here as the form body of the POST.
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the first load never ran, because the adapter already had items.
        if (mRequestQueue != null) {
            // Stops the queue's dispatching once the screen is destroyed.
            mRequestQueue.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen with the same slide animation as the navigation
        // bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_left_in,
                    R.anim.slide_right_out);
        }
        return false;
    }

}
