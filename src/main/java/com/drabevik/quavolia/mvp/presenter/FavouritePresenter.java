/*
 * Loads the current member's favourites page by page over Volley and deletes single favourites,
 * reporting every result to an IFavouriteView. One request method, loadCourseList, serves two
 * kinds told apart by the type value "Issue" or "Article". Each kind has its own page counter,
 * coursePage or headLinePage, which the load-first and load-next methods set before calling that
 * method. The request's error callback reads the same counters to undo a failed next-page step.
 * Every request sends the session id of the member held by DataManager.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.mvp.ipresenter.IFavouritePresenter;
import com.drabevik.quavolia.mvp.iview.IFavouriteView;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.FavouriteWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.HttpUtils;
import com.drabevik.quavolia.utils.UiUtils;
import com.quavolia.model.utils.ApiUtils;

import java.util.HashMap;
import java.util.Map;

public class FavouritePresenter implements IFavouritePresenter {

    private IFavouriteView iFavouriteView;
    private RequestQueue mRequestQueue;
    /**
     * Sent as the count parameter of every list request; the page numbers sent with it start at 1.
     */
    private static final int PAGE_COUNT = 10;

    public FavouritePresenter(IFavouriteView iFavouriteView) {
        this.iFavouriteView = iFavouriteView;
        mRequestQueue = ApiUtils.getRequestQueue();
        // Constructing the presenter queues the first page of "Issue" favourites at once, so the
        // view passed in must already accept callbacks.
        loadFirstPageCourse();
    }

    @Override
    public void loadHeadLineLise(int page) {

    }

    @Override
    public void loadCourseList(final int page, final String type) {
        final HashMap<String, String> params = new HashMap<>();
        // Needs a current member entity in DataManager; without one, building the params throws
        // before any request is queued.
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("page", page + "");
        params.put("count", PAGE_COUNT + "");
        params.put("type", type);

        GsonRequest<FavouriteWrapper> request = new GsonRequest<FavouriteWrapper>(Request.Method.POST, "https://www.forum-app.example/api.php?s=/user/listFavorite", FavouriteWrapper.class, new Response.Listener<FavouriteWrapper>() {
            @Override
            public void onResponse(FavouriteWrapper response) {
                // The view's refresh is ended before the null check, so it also ends when the
                // response carries no list.
                iFavouriteView.refreshCourseComplete();
                if (response != null && response.getFavoriteList() != null) {
                    // The flag is true only for page 1 or lower; nothing reaches the view when the
                    // response or its list is null.
                    if (page <= 1) {
                        iFavouriteView.setCourseData(response.getFavoriteList(), true);
                    } else {
                        iFavouriteView.setCourseData(response.getFavoriteList(), false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed next-page load undoes the increment made by loadNextPageCourse or
                // loadNextHeadLine, but only while the counter still equals this page, so a newer
                // request is not rolled back. Example: coursePage 3 fails and drops to 2, and the
                // next loadNextPageCourse asks for 3 again. Page 1 is never rolled back.
                if (page > 1 && "Issue".equals(type) && coursePage == page) {
                    coursePage = page - 1;
                } else if (page > 1 && "Article".equals(type) && headLinePage == page) {
                    headLinePage = page - 1;
                }
                iFavouriteView.refreshCourseComplete();
            }
        }, QuavoliaApplication.context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public void deleteFavourite(final int position, String favouriteId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("favorite_id", favouriteId);

        // The same params map builds the URL through HttpUtils.mergeUrlParams and is also returned
        // as the POST body by getParams.
        String url = HttpUtils.mergeUrlParams("https://www.forum-app.example/api.php?s=/user/deleteFavorite", params);

        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url, EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                if (response != null) {
                    // The server message is toasted either way, but the row at position is removed
                    // only when the server reports success; a null response changes nothing.
                    if (response.isSuccess()) {
                        UiUtils.ToastShort(QuavoliaApplication.context, response.getMessage());
                        iFavouriteView.removeCourse(position);
                    } else {
                        UiUtils.ToastShort(QuavoliaApplication.context, response.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iFavouriteView.refreshCourseComplete();
            }
        }, QuavoliaApplication.context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    private int coursePage;

    @Override
    public void loadFirstPageCourse() {
        coursePage = 1;
        loadCourseList(coursePage, "Issue");
    }

    @Override
    public void loadNextPageCourse() {
        // The counter moves forward before the request is sent; the error listener in
        // loadCourseList moves it back.
        coursePage += 1;
        loadCourseList(coursePage, "Issue");
    }

    private int headLinePage;

    @Override
    public void loadFirstHeadLine() {
        headLinePage = 1;
        loadCourseList(headLinePage, "Article");
    }

    @Override
    public void loadNextHeadLine() {
        headLinePage += 1;
        loadCourseList(headLinePage, "Article");
    }
}
