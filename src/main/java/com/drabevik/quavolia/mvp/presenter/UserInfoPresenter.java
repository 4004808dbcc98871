/*
 * Drives a user profile screen: it sends Volley POST requests for a user's profile, a paged list
 * of forum posts and a paged gallery, and pushes each parsed result into the IUserInfoView. The
 * constructor queues the profile request and page 1 of the posts right away. After that,
 * currentListType decides which list loadFirstPage and loadNextPage page through, and which tab
 * value the posts request sends. The follow and unfollow calls post uid and session_id to a URL
 * the caller passes in. When the server returns error_code 0, they remap the User's relationship
 * code, refresh the view and, in the public variants, broadcast the user on EventBus. Every
 * request builds its own params map, which the anonymous subclass captures and returns from
 * getParams as the form body.
 */
package com.drabevik.quavolia.mvp.presenter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.mvp.ipresenter.IUserInfoPresenter;
import com.drabevik.quavolia.mvp.iview.IUserInfoView;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumUserPostsWrapper;
import com.quavolia.model.entity.GalleryListWrapper;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.UserEntityWrapper;
import com.quavolia.model.utils.GsonRequest;
import com.quavolia.model.utils.GsonRequest2;
import com.quavolia.model.utils.ApiUtils;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class UserInfoPresenter implements IUserInfoPresenter {
    private IUserInfoView iUserInfoView;
    private RequestQueue mRequestQueue;
    private String mUid;
    private int mType;
    /**
     * Starts at 0 and is set to 1 only by loadFirstPage. If loadNextPage runs first while the
     * gallery list is selected, it increments 0 to 1 and so requests page 1.
     */
    private int mGalleryPage;
    /**
     * Starts at 1 to match the page-1 posts request the constructor sends, so a first loadNextPage
     * asks for page 2.
     */
    private int questionPage = 1;
    /**
     * Values 0 and 1 select the posts list and 2 selects the gallery; any other value makes
     * loadFirstPage and loadNextPage do nothing. In loadUserPost only 1 sends tab "forum", and
     * every other value, 0 included, sends "forum_in".
     */
    private int currentListType = 1;

    /**
     * Sent as the count param of each posts request.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Sent as the count param of each gallery request.
     */
    public static final int GALLERY_SIZE = 30;

    /**
     * Static, so every instance shares it. It holds whichever profile response arrived last and
     * keeps that value until the next one overwrites it.
     */
    public static User user;

    public UserInfoPresenter(IUserInfoView iUserInfoView, String uid, int type) {
        this.iUserInfoView = iUserInfoView;
        this.mUid = uid;
        this.mType = type;
        // The requests below are queued during construction, so the view must already accept
        // setUser and setQuestionData calls; those callbacks arrive later, once Volley delivers
        // the responses.
        mRequestQueue = ApiUtils.getRequestQueue();
        loadUserInfo(uid);
        loadUserPost(uid, 1);
    }

    @Override
    public void loadUserInfo(String uid) {
        final HashMap<String, String> params = new HashMap<>();
        //如果未传递uid 则需要内部判断取当前登陆用户uid
        if (uid == null) {
            uid = DataManager.getInstance().getMemberEntity().getUid();
        } else if (DataManager.getInstance().isLoggedIn()) {
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        params.put("uid", uid);
        // The anonymous subclass overrides getParams to return the map filled above, which Volley
        // sends as the POST body; the two listeners receive the parsed UserEntityWrapper or the
        // VolleyError.
        GsonRequest<UserEntityWrapper> request = new GsonRequest<UserEntityWrapper>(
                Request.Method.POST, "https://www.app-backend.example/api.php?s=/user/getProfile", UserEntityWrapper.class,
                new Response.Listener<UserEntityWrapper>() {
                    @Override
                    public void onResponse(UserEntityWrapper response) {
                        if (response != null) {
                            Logger.logInfo(response.getMessage());
                        }
                        // The user field is assigned whenever getUserInfo is non-null, but the
                        // view receives setUser only when getInfo is also non-null.
                        if (response != null && response.getUserInfo() != null) {
                            user = response.getUserInfo();
                            if (response.getUserInfo().getInfo() != null) {
                                iUserInfoView.setUser(user);
                            }
                        }else {
                            Logger.logInfo("response: "+(response != null ? response.getMessage() : null));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, so the view gets no callback for a failed profile
                // load.
                Logger.logInfo(volleyError.toString());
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
    public void loadUserPost(final String uid, final int page) {
        final HashMap<String, String> params = new HashMap<>();
        // A null uid simply leaves the uid param out here, whereas loadUserInfo and loadGallery
        // substitute the logged-in member's uid.
        if (uid != null) {
            params.put("uid", uid);
        }
        if (DataManager.getInstance().isLoggedIn()) {
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_SIZE));
        // Reads the field at send time, so the tab follows whatever setCurrentListType set last.
        // For example, currentListType 2 still sends "forum_in" if this method is called directly.
        if (currentListType == 1) {
            params.put("tab", "forum");
        } else {
            params.put("tab", "forum_in");
        }
        GsonRequest<ForumUserPostsWrapper> request = new GsonRequest<ForumUserPostsWrapper>(
                Request.Method.POST, "https://www.app-backend.example/api.php?s=/Forum/userForumList", ForumUserPostsWrapper.class,
                new Response.Listener<ForumUserPostsWrapper>() {
                    @Override
                    public void onResponse(ForumUserPostsWrapper response) {
                        if (response != null && response.getForumList() != null) {
                            // The boolean is true for page 1 or below and false for later pages.
                            // For example, page 1 gives true and page 3 gives false.
                            if (page <= 1) {
                                iUserInfoView.setQuestionData(response.getForumList(), true,
                                response.getTotal_count());
                            } else {
                                iUserInfoView.setQuestionData(response.getForumList(), false,
                                response.getTotal_count());
                            }
                        }
                        // Runs after every response, including a null body or a missing forum
                        // list, and the error listener calls it too, so each request ends with
                        // exactly one completion call.
                        iUserInfoView.refreshQuestionComplete();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                iUserInfoView.refreshQuestionComplete();
            }
        }, QuavoliaApplication.context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    private void FollowUser(final String url, final User user) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                Request.Method.POST, url, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (response != null && response.getError_code() == 0) {
                            UiUtils.ToastLong(QuavoliaApplication.context, response.getMessage());
                            // Remaps only codes 1 to 3 and 0 to 2; any other code is left as it
                            // was and then passed to the view.
                            if (user.getRelationship() == 1) {
                                user.setRelationship(3);
                            } else if (user.getRelationship() == 0) {
                                user.setRelationship(2);
                            }
                            iUserInfoView.freshRelationShip(user.getRelationship());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logInfo(volleyError.toString());
            }
        }, QuavoliaApplication.context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    private void CancleFollowUser(final String url, final User user) {
        final HashMap<String, String> params = new HashMap<>();
        // Sends mUid, the uid this presenter was built with, not the uid stored in the passed
        // User.
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                Request.Method.POST, url, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (response != null && response.getError_code() == 0) {
                            UiUtils.ToastLong(QuavoliaApplication.context, response.getMessage());
                            // The inverse of the follow remap: 2 becomes 0 and 3 becomes 1, and
                            // other codes are left as they were.
                            if (user.getRelationship() == 2) {
                                user.setRelationship(0);
                            } else if (user.getRelationship() == 3) {
                                user.setRelationship(1);
                            }
                            iUserInfoView.freshRelationShip(user.getRelationship());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logInfo(volleyError.toString());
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
    public void loadFirstPage() {
        // Cases 0 and 1 share the posts branch through the fall-through.
        switch (currentListType) {
            case 1:
            case 0:
                // Resets the counter before the request so that the next loadNextPage continues
                // from page 2.
                questionPage = 1;
                loadUserPost(mUid, questionPage);
                break;
            case 2:
                mGalleryPage = 1;
                loadGallery(mUid, mGalleryPage);
                break;
        }
    }

    @Override
    public void loadNextPage() {
        switch (currentListType) {
            case 1:
            case 0:
                // The counter is advanced before the request is sent, whatever that request
                // returns.
                questionPage++;
                loadUserPost(mUid, questionPage);
                break;
            case 2:
                mGalleryPage++;
                loadGallery(mUid, mGalleryPage);
                break;
        }
    }

    @Override
    public void followUser(final String url, final User user) {
        final HashMap<String, String> params = new HashMap<>();
        // The uid param comes from mUid, so the passed User's own uid field does not affect the
        // request.
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                Request.Method.POST, url, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (response != null && response.getError_code() == 0) {
                            // Same remap as the private follow helper (1 to 3, 0 to 2), but with
                            // no toast here.
                            if (user.getRelationship() == 1) {
                                user.setRelationship(3);
                            } else if (user.getRelationship() == 0) {
                                user.setRelationship(2);
                            }
                            // Stamps the presenter's uid onto the user before posting, so
                            // subscribers to the "relationship" tag receive that uid along with
                            // the updated code.
                            user.setUid(mUid);
                            EventBus.getDefault().post(user, "relationship");
                            iUserInfoView.freshRelationShip(user.getRelationship());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logInfo(volleyError.toString());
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
    public void loadGallery(String uid, final int page) {
        final HashMap<String, String> params = new HashMap<>();
        // Same uid fallback as loadUserInfo: a null uid becomes the member entity's uid and no
        // session_id is added in that case.
        if (uid == null) {
            uid = DataManager.getInstance().getMemberEntity().getUid();
        } else if (DataManager.getInstance().isLoggedIn()) {
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(GALLERY_SIZE));
        // Parsed through GsonRequest2 rather than GsonRequest; the listener and getParams wiring
        // match the other requests.
        GsonRequest2<GalleryListWrapper> request = new GsonRequest2<GalleryListWrapper>(
                Request.Method.POST, "https://www.app-backend.example/api.php?s=/User/works", GalleryListWrapper.class,
                new Response.Listener<GalleryListWrapper>() {
                    @Override
                    public void onResponse(GalleryListWrapper response) {
                        // Success here is judged by error_code 0, unlike the posts request, which
                        // checks for a non-null forum list.
                        if (response != null && response.getError_code() == 0) {
                            if (page <= 1) {
                                // Same first-page rule as the posts list: page 1 or lower passes
                                // true, later pages pass false, together with the total count.
                                iUserInfoView.setGalleryData(response.getData(), true,
                                        response.getTotalCount());
                            } else {
                                iUserInfoView.setGalleryData(response.getData(), false,
                                        response.getTotalCount());
                            }
                        }
                        // Uses the same completion callback as the posts list, on success, on a
                        // non-zero error code and on a null body.
                        iUserInfoView.refreshQuestionComplete();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logInfo(volleyError.toString());
                // Unlike loadUserPost, the error is logged before the completion callback.
                iUserInfoView.refreshQuestionComplete();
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
    public void setCurrentListType(int currentListType) {
        // Only stores the value: neither page counter is reset and nothing is loaded, so
        // loadFirstPage has to be called to fetch the newly selected list.
        this.currentListType = currentListType;
    }

    @Override
    public void cancleFollowUser(final String url, final User user) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(
                Request.Method.POST, url, EntityWrapper.class,
                new Response.Listener<EntityWrapper>() {
                    @Override
                    public void onResponse(EntityWrapper response) {
                        if (response != null && response.getError_code() == 0) {
                            // Maps 2 to 0 and 3 to 1; other codes are left as they were.
                            if (user.getRelationship() == 2) {
                                user.setRelationship(0);
                            } else if (user.getRelationship() == 3) {
                                user.setRelationship(1);
                            }
                            // Here the view is refreshed before the uid is stamped and the user is
                            // posted under the "unRelationship" tag, the reverse of the order in
                            // followUser.
                            iUserInfoView.freshRelationShip(user.getRelationship());
                            user.setUid(mUid);
                            EventBus.getDefault().post(user, "unRelationship");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.logInfo(volleyError.toString());
                // On failure the view gets the relationship code unchanged, and a short toast with
                // a fixed message is shown.
                iUserInfoView.freshRelationShip(user.getRelationship());
                UiUtils.ToastShort(QuavoliaApplication.context, "取消关注失败");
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
    public int getCurrentListType() {
        // Returns the value most recently stored by setCurrentListType, or 1 if it has never been
        // called.
        return currentListType;
    }
}
