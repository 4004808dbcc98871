/*
 * Loads the logged-in member's favourites from the server one page at a time through Volley and
 * hands them to an IFavouriteView; it can also delete a single favourite. Courses (type "Issue")
 * and headlines (type "Article") go through the same loadCourseList request but keep their own
 * page counters, coursePage and headLinePage. The first-page loaders reset their counter to 1, and
 * the next-page loaders increment it before sending the request. The constructor requests the
 * first course page at once, so the view must be ready when the presenter is built.
 */
package com.raldevan.quavolia.mvp.presenter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.raldevan.quavolia.mvp.ipresenter.IFavouritePresenter;
import com.raldevan.quavolia.mvp.iview.IFavouriteView;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.FavouriteWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.QuavoliaApplication;

import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class FavouritePresenter implements IFavouritePresenter {
    /**
     * Sent as the "count" form field, so every favourites request asks for at most this many
     * items.
     */
    private static final int PAGE_COUNT = 10;
    private IFavouriteView iFavouriteView;
    private RequestQueue mRequestQueue;
    /**
     * Page counters for the two favourite kinds; they are independent, so paging headlines does
     * not move the course page.
     */
    private int coursePage;
    private int headLinePage;

    public FavouritePresenter(IFavouriteView iFavouriteView) {
        this.iFavouriteView = iFavouriteView;
        mRequestQueue = ApiUtils.getRequestQueue();
        loadFirstPageCourse();
    }

    @Override
    public void loadCourseList(int page, String type) {
        HashMap<String, String> params = new HashMap<>();
        // Reads the session id from the stored member entity, so this request assumes a member has
        // logged in.
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        // Form parameters are strings, so the page number is concatenated with "" to turn it into
        // text.
        params.put("page", page + "");
        params.put("count", PAGE_COUNT + "");
        params.put("type", type);
        GsonRequest<FavouriteWrapper> request = new GsonRequest<FavouriteWrapper>(Request.Method.POST, "https://api.example/api.php?s=/user/listFavorite", FavouriteWrapper.class,
                new Response.Listener<FavouriteWrapper>() {
                    @Override
                    public void onResponse(FavouriteWrapper response) {
                        // Ends the view's refresh state before the null checks, so it stops even
                        // when the response or its list is null.
                        iFavouriteView.refreshCourseComplete();
                        if (null != response && null != response.getFavoriteList()) {
                            // Page 1 (or lower) passes true to the view and later pages pass
                            // false; for example, loadNextPageCourse after the first load sends
                            // page 2 and gets false.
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
                iFavouriteView.refreshCourseComplete();
            }
        }, QuavoliaApplication.context) {
            // Volley builds a POST body from getParams, so the form fields are sent by returning
            // the captured map here.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public void deleteFavourite(final int position, String favouriteId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        params.put("favorite_id", favouriteId);
        String url = "https://api.example/api.php?s=/user/deleteFavorite";
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (null != response) {
                            // The server message is shown in both cases, but the row is removed
                            // only when the server reports success; a null response does nothing.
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

    @Override
    public void loadFirstPageCourse() {
        coursePage = 1;
        loadCourseList(coursePage, "Issue");
    }

    @Override
    public void loadNextPageCourse() {
        // The counter goes up before the request is sent, so this call asks for the page after the
        // last one requested.
        coursePage++;
        loadCourseList(coursePage, "Issue");
    }

    @Override
    public void loadHeadLineLise(int page) {
    }


    @Override
    public void loadFirstHeadLine() {
        // Headlines use the "Article" type but reach the view through the same course callbacks.
        headLinePage = 1;
        loadCourseList(headLinePage, "Article");
    }

    @Override
    public void loadNextHeadLine() {
        headLinePage++;
        loadCourseList(headLinePage, "Article");
    }



}
