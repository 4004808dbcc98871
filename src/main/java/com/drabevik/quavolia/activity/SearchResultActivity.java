/*
 * Shows the signed-in member's favourites in a pull-to-refresh list and lets the user open or
 * delete them. findViews binds the views, and initWindow then wires the navigation bar, list and
 * click handlers before starting the first load. The two request methods share one lazily created
 * Volley queue, which onDestroy stops. Each request posts the current session id, and its
 * callbacks write into the shared adapter and list views. Back presses, whether from the key or
 * the nav bar, go through onBackPressed, which leaves selection mode before closing the screen.
 */
package com.drabevik.quavolia.activity;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.course.CourseDetailActivity;
import com.drabevik.quavolia.adapter.FavouriteAdapter;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.Favourite;
import com.quavolia.model.entity.FavouriteWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;

import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Depends on findViews running before initWindow, because initWindow dereferences every view field
 * without null checks.
 */
public class SearchResultActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private FavouriteAdapter mAdapter;
    /**
     * Created on first use by either request method, so it stays null until a request is made.
     */
    private RequestQueue mRequestQueue;
    private NavigationBar mNavBar;
    /**
     * Replaces the list only when the server reports a total count of zero.
     */
    private View mNoContentView;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_my_favourite);
        mNavBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mListView = (PullToRefreshListView) findViewById(R.id.favourite_list);
        mNoContentView = findViewById(R.id.favourite_no_content);
    }

    @Override
    public void getIntents() {

    }

    @Override
    public void initWindow() {
        mNavBar.setTitle("我的收藏");
        mNavBar.setLeftBack();
        // Button 1 is the back button. Any other button asks to confirm deleting the checked rows,
        // and confirming only logs the adapter's checked-map keys.
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // 1: 返回按钮
                if(button == 1){
                    onBackPressed();
                }else{
                    UiUtils.DialogEnquire(SearchResultActivity.this, "确定要删除选中的收藏吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.logError(mAdapter.getCheckedMap().keySet().toString());
                        }
                    });
                }
            }
        });

        // BOTH enables pulling down and up. Each handler ends the indicator at once, so a pull
        // never reloads or pages the list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new FavouriteAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.onRefreshComplete();
            }
        });
        // Passes the favourite's inner info id, image and title under the ARG_ keys that the
        // course detail screen receives.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Favourite fav = (Favourite) parent.getItemAtPosition(position);
                Intent intent = new Intent(SearchResultActivity.this, CourseDetailActivity.class);
                intent.putExtra("ARG_ID", fav.getInfo().getId());
                intent.putExtra("ARG_IMG", fav.getInfo().getImg());
                intent.putExtra("ARG_TITLE", fav.getInfo().getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        // Registered on the inner ListView. Returning true consumes the long press, so the item
        // click does not also fire.
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final Favourite fav = (Favourite) parent.getItemAtPosition(position);
                UiUtils.DialogEnquire(SearchResultActivity.this, "确定要删除该条收藏吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at long-press time so the matching adapter row
                        // can be removed once the server confirms.
                        requestDeleteFavourite(position, fav.getId());
                    }
                });
                return true;
            }
        });

        // Runs after the adapter is created, because the response handler writes into mAdapter.
        requestFavouriteList();
    }

    /**
     * While selecting, the first back press only exits selection mode, hides the right nav button
     * and redraws the rows. A later press closes the screen with the reverse slide.
     */
    @Override
    public void onBackPressed() {
        if(mAdapter.isSelecting()) {
            mAdapter.setSelecting(false);
            mNavBar.setHideRightButton();
            mAdapter.notifyDataSetChanged();
        }else{
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * A null response changes nothing but still ends the refresh indicator, and so does a network
     * error. A total count of zero swaps the list for the empty view. Any other count replaces the
     * adapter's list and redraws it.
     */
    private void requestFavouriteList() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        // Declared final so the anonymous subclass's getParams can return it. Volley sends these
        // as the POST body.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<FavouriteWrapper> request = new GsonRequest<FavouriteWrapper>(Request.Method.POST, "https://www.app.example/api.php?s=/user/listFavorite", FavouriteWrapper.class, new Response.Listener<FavouriteWrapper>() {
            @Override
            public void onResponse(FavouriteWrapper response) {
                if(response != null){
                    if(response.getTotal_count() != 0){
                        mAdapter.setList(response.getFavoriteList());
                        mAdapter.notifyDataSetChanged();
                    }else{
                        mListView.setVisibility(View.GONE);
                        mNoContentView.setVisibility(View.VISIBLE);
                    }

                }
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    /**
     * On success, the server's message is toasted and the row at position is removed. On failure,
     * only the message is toasted. A network error shows a fixed failure toast. A null response
     * does nothing.
     */
    private void requestDeleteFavourite(final int position, String favouriteId) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("favorite_id", favouriteId);
        String url = "https://www.app.example/api.php?s=/user/deleteFavorite";
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url, EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                if(response != null) {
                    if(response.isSuccess()) {
                        UiUtils.ToastShort(SearchResultActivity.this, response.getMessage());
                        mAdapter.removeItem(position);
                    }else {
                        UiUtils.ToastShort(SearchResultActivity.this, response.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                UiUtils.ToastShort(SearchResultActivity.this, "删除失败");
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing the back key through onBackPressed applies the selection-mode check. Returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a request was made. Stopping it halts its dispatch threads when
        // the screen is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
