/*
 * Drives a user profile screen. It fetches the profile, pages through the user's forum posts or
 * gallery works, and follows or unfollows the user, pushing each result into an IUserInfoView.
 * currentListType, changed through setCurrentListType, decides which list loadFirstPage and
 * loadNextPage fetch and which "tab" loadUserPost sends. Posts and gallery keep separate page
 * counters. The constructor stores the uid and immediately requests the profile and the first page
 * of posts. The last profile received is kept in the static field user, which every instance
 * shares.
 */
package com.raldevan.quavolia.mvp.presenter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.raldevan.quavolia.mvp.ipresenter.IUserInfoPresenter;
import com.raldevan.quavolia.mvp.iview.IUserInfoView;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ForumUserPostsWrapper;
import com.raldevan.quavolia.network.entity.GalleryListWrapper;
import com.raldevan.quavolia.network.entity.User;
import com.raldevan.quavolia.network.entity.UserEntityWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter implements IUserInfoPresenter {
    public static final int PAGE_SIZE = 10;//post list page size
    public static final int GALLERY_SIZE = 30;//Gallery page size
    private IUserInfoView iUserInfoView;
    private RequestQueue mRequestQueue;
    private int questionPage;
    private int mGalleryPage;

    //1为提问列表,0为回答列表，2为作品
    private int currentListType = 1;

    /**
     * A null uid stands for the logged-in member's own profile: loadUserInfo and loadGallery
     * replace it with the member's uid, while loadUserPost leaves "uid" out. The follow requests
     * send this value as "uid".
     */
    private String mUid;
    /**
     * Static, so every profile response from any instance overwrites it.
     */
    public static User user;
    private int mType;

    public UserInfoPresenter(IUserInfoView iUserInfoView, String mUid, int mType) {
        this.iUserInfoView = iUserInfoView;
        this.mUid = mUid;
        this.mType = mType;
        mRequestQueue = ApiUtils.getRequestQueue();
        // The profile and the first post page are requested together. With the default list type
        // of 1, the post request sends tab "forum".
        loadUserInfo(mUid);
        questionPage = 1;
        loadUserPost(mUid, questionPage);
    }

    @Override
    public void loadUserInfo(String uid) {
        HashMap<String, String> params = new HashMap<>();
        // For your own profile (null uid), the member's uid is used and no session id is sent. For
        // another user's profile, the session id is added only when a member is logged in.
        if (null == uid) {
            uid = DataManager.getInstance().getMemberEntity().getUid();
        } else // requesting others page
        {
            if (DataManager.getInstance().isLoggedIn()) {
                params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
            }
        }
        params.put("uid", uid);

        GsonRequest<UserEntityWrapper> request = new GsonRequest<UserEntityWrapper>(Request.Method.POST,
                "https://api.example/api.php?s=/user/getProfile", UserEntityWrapper.class
                , new Response.Listener<UserEntityWrapper>() {
            @Override
            public void onResponse(UserEntityWrapper response) {
                Logger.logInfo(null != response ? response.getMessage() : "response: null");
                // The profile is stored whenever userInfo is present, but the view is updated only
                // when its info part is also non-null.
                if (null != response && null != response.getUserInfo()) {
                    user = response.getUserInfo();
                    if (null != response.getUserInfo().getInfo()) {
                        iUserInfoView.setUser(user);
                    }
                } else {
                    // Logs the server message, or "null" when there is no response at all.
                    Logger.logInfo("response: " + (null != response ? response.getMessage() : null));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo(error.toString());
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
    public void loadUserPost(String uid, final int page) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike loadUserInfo, a null uid is not replaced here; the "uid" field is simply left
        // out.
        if (null != uid) {
            params.put("uid", uid);
        }
        if (DataManager.getInstance().isLoggedIn()) {
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        }
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_SIZE));
        // Only type 1 sends "forum". Every other value, including 0 and 2, sends "forum_in".
        if (currentListType == 1) {
            params.put("tab", "forum");
        } else {
            params.put("tab", "forum_in");
        }

        GsonRequest<ForumUserPostsWrapper> request = new GsonRequest<ForumUserPostsWrapper>(Request.Method.POST,
                "https://api.example/api.php?s=/Forum/userForumList", ForumUserPostsWrapper.class
                , new Response.Listener<ForumUserPostsWrapper>() {
            @Override
            public void onResponse(ForumUserPostsWrapper response) {
                // Ends the refresh state first, so it stops even when the response carries no
                // list.
                iUserInfoView.refreshQuestionComplete();
                if (null != response && null != response.getForumList()) {
                    // Page 1 or lower passes true and later pages pass false, the same as the
                    // gallery pager below.
                    if (page <= 1) {
                        iUserInfoView.setQuestionData(response.getForumList(), true);
                    } else {
                        iUserInfoView.setQuestionData(response.getForumList(), false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

    /**
     * Sends mUid and the session id to the given url. When error_code is 0, it shows the server
     * message and maps relationship 1 to 3 and 0 to 2, then passes the result to the view; any
     * other value is passed on unchanged.
     */
    private void FollowUser(String url, final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url,
                EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                // A null response or a non-zero error_code leaves the relationship and the view
                // untouched.
                if (response != null && response.getError_code() == 0) {
                    UiUtils.ToastLong(QuavoliaApplication.context, response.getMessage());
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
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo(error.toString());
            }
        }, QuavoliaApplication.context) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    /**
     * The reverse mapping of FollowUser: on error_code 0, relationship 2 becomes 0 and 3 becomes
     * 1, and other values pass through unchanged.
     */
    private void CancleFollowUser(String url, final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url,
                EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                if (response != null && response.getError_code() == 0) {
                    UiUtils.ToastLong(QuavoliaApplication.context, response.getMessage());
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
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo(error.toString());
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
        // Types 0 and 1 share the post pager and type 2 uses the gallery. Any other value makes no
        // request.
        switch (currentListType) {
            case 0:
            case 1:
                questionPage = 1;
                loadUserPost(mUid, questionPage);
                break;
            case 2:
                mGalleryPage = 1;
                loadGallery(mUid, mGalleryPage);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadNextPage() {
        switch (currentListType) {
            case 0:
            case 1:
                // Page counters are incremented before the request, so each call fetches the page
                // after the last one requested.
                questionPage++;
                loadUserPost(mUid, questionPage);
                break;
            case 2:
                mGalleryPage++;
                loadGallery(mUid, mGalleryPage);
                break;
            default:
                break;
        }
    }

    /**
     * Same request and relationship mapping as FollowUser (1 to 3, 0 to 2), but no message is
     * shown on success.
     */
    @Override
    public void followUser(String url, final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url,
                EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                if (response != null && response.getError_code() == 0) {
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
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo(error.toString());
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
        HashMap<String, String> params = new HashMap<>();
        // The uid and session rules are the same as in loadUserInfo.
        if (null == uid) {
            uid = DataManager.getInstance().getMemberEntity().getUid();
        } else // requesting others page
        {
            if (DataManager.getInstance().isLoggedIn()) {
                params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
            }
        }
        params.put("uid", uid);
        params.put("page", String.valueOf(page));
        // Gallery pages hold GALLERY_SIZE (30) items, compared with PAGE_SIZE (10) for posts.
        params.put("count", String.valueOf(GALLERY_SIZE));

        GsonRequest<GalleryListWrapper> request = new GsonRequest<GalleryListWrapper>(Request.Method.POST,
                "https://api.example/api.php?s=/User/works", GalleryListWrapper.class
                , new Response.Listener<GalleryListWrapper>() {
            @Override
            public void onResponse(GalleryListWrapper response) {
                // Gallery loading also ends the view's question refresh state, on success and on
                // error.
                iUserInfoView.refreshQuestionComplete();
                // Success here is judged by error_code being 0, not by checking that the list is
                // present; getData() is passed to the view as it is.
                if (null != response && response.getError_code() == 0) {
                    if (page <= 1) {
                        iUserInfoView.setGalleryData(response.getData(), true);
                    } else {
                        iUserInfoView.setGalleryData(response.getData(), false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo(error.toString());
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
    public void setCurrentListType(int type) {
        // Only the selector changes and no request is sent, so loadFirstPage is needed afterwards
        // to fetch the chosen list. The page counters are not reset here.
        this.currentListType = type;
    }

    /**
     * Same request and mapping as CancleFollowUser (2 to 0, 3 to 1), with no message on success
     * but a short failure message on a network error.
     */
    @Override
    public void cancleFollowUser(String url, final User user) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", mUid);
        params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
        GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST, url,
                EntityWrapper.class, new Response.Listener<EntityWrapper>() {
            @Override
            public void onResponse(EntityWrapper response) {
                if (response != null && response.getError_code() == 0) {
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
            public void onErrorResponse(VolleyError error) {
                Logger.logInfo(error.toString());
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
        return currentListType;
    }
}
