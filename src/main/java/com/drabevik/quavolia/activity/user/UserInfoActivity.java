/*
 * Shows one user's profile as a header above a paged list that a radio group switches between
 * questions, answers and a gallery. onCreate builds the header and list first, then reads the uid
 * and source type from the launching intent, then creates the UserInfoPresenter, and only then
 * starts the first load, because the list's page callbacks forward to that presenter. The public
 * setters take the results: profile data, list pages, load completion and follow status. Profile
 * data is read from the static UserInfoPresenter.user, which onClick also requires before it acts
 * on anything but the back button.
 */
package com.drabevik.quavolia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.lib.quavolia.hilistview.HiListLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.forum.QuestionsActivity;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.drabevik.quavolia.adapter.ForumListAdapter;
import com.drabevik.quavolia.adapter.GalleryListAdapter;
import com.drabevik.quavolia.mvp.ipresenter.IUserInfoPresenter;
import com.drabevik.quavolia.mvp.iview.IUserInfoView;
import com.drabevik.quavolia.mvp.presenter.UserInfoPresenter;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ForumItem;
import com.quavolia.model.entity.GalleryItem;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.UserInfo;
import com.drabevik.quavolia.network.utils.BitmapCache;
import com.quavolia.model.utils.GsonRequest;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.FastBlur;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;
import com.drabevik.quavolia.widgets.CircleImageView;
import com.drabevik.quavolia.widgets.FollowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for header clicks and for switching between the radio tabs.
 */
public class UserInfoActivity extends Activity implements IUserInfoView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private HiListLayout hiLayout;
    private String nickname;
    private String mUid;
    private ListView listView;
    private View mHeaderView;
    private CircleImageView mAvatarView;
    private TextView mNameView;
    private TextView mFollowingCountView;
    private TextView mFansCountView;
    private TextView mSignatureView;
    private TextView mTextView;
    private TextView mSelfInfo;//用户自己的信息
    private FollowView mFollowView;
    private TextView tv_question;
    private RadioGroup rg_user;
    private ImageView iv_back;
    private ImageView iv_header;
    private ForumListAdapter mAdapter;
    private RequestQueue mRequestQueue;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoader.ImageListener imageListener;
    /**
     * Read from ARG_TYPE. It decides whether the following and fans counts open a list, and how
     * the follow button behaves.
     */
    private int mType;// 用户信息来源 type
    /**
     * Intent extra keys this activity reads. It also reuses them as keys when it launches
     * UserListActivity.
     */
    public static final String ARG_UID = "ARG_UID";
    public static final String ARG_TYPE = "ARG_TYPE";

    /**
     * Values for ARG_TYPE. TYPE_DEFAULT is used when the extra is missing.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SELF_INFO = 1;// 自己的pager
    public static final int TYPE_DESIGNER_INFO = 5;// 设汇
    public static final int TYPE_LECTURER_INFO = 6;// 名师开课
   private User user;
      /**
       * Created in onCreate. Every list load and follow action goes through it.
       */
      IUserInfoPresenter iUserInfoPresenter;
    /**
     * Swapped in by the gallery tab in place of mAdapter. It starts empty.
     */
    GalleryListAdapter mGalleryAdapter;
    private com.nostra13.universalimageloader.core.ImageLoader loader;
    /**
     * Request code for ProfileActivity. onActivityResult matches on it to reload the avatar.
     */
    private static final int AVATAR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header has to exist before initListView, because that method adds it to the list.
        setContentView(R.layout.activity_user_detail2);

        initHeadView();
        initGalleryGrid();
        initListView();

        // A queue owned by this activity, which onDestroy stops. The Volley ImageLoader caches
        // decoded avatars in BitmapCache.
        mRequestQueue = Volley.newRequestQueue(UserInfoActivity.this);
        imageLoader = new ImageLoader(mRequestQueue, new BitmapCache());

        // Options for the second image loader: memory and disk caching, exact scaling, and a 300
        // ms fade-in for the blurred header image.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();
        loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        mType = getIntent().getIntExtra(ARG_TYPE, TYPE_DEFAULT);
        mUid = getIntent().getStringExtra(ARG_UID);
        // Compares the shown uid with the logged-in member's uid. Your own profile shows the edit
        // entry and hides the follow and question controls. Anyone else's profile does the
        // opposite.
        String uid = DataManager.getInstance().getMemberEntity().getUid();
        if (mUid.equals(uid)) {
            mFollowView.setVisibility(View.GONE);
            mSelfInfo.setVisibility(View.VISIBLE);
            tv_question.setVisibility(View.GONE);

        } else {
            tv_question.setVisibility(View.VISIBLE);
            mSelfInfo.setVisibility(View.GONE);
            mFollowView.setVisibility(View.VISIBLE);
        }
        // Built after the list listener is registered. That listener reads this field only when a
        // page is requested.
        iUserInfoPresenter = new UserInfoPresenter(UserInfoActivity.this, mUid, mType);
        // Starts the first page with an empty list. The page loading goes through the
        // HiListViewListener set in initListView.
        hiLayout.loadFirstPageWithNoContent();

    }

    public void initHeadView() {
        // Inflated without a parent, because it becomes a ListView header rather than part of the
        // activity layout.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_header_user_detail, null, false);
        iv_header = (ImageView) mHeaderView.findViewById(R.id.user_header);
        iv_back = (ImageView) mHeaderView.findViewById(R.id.back);
        tv_question = (TextView) mHeaderView.findViewById(R.id.question);
        mAvatarView = (CircleImageView) mHeaderView.findViewById(R.id.user_detail_avatar);
        mNameView = (TextView) mHeaderView.findViewById(R.id.user_detail_name);
        mTextView = (TextView) mHeaderView.findViewById(R.id.user_detail_signature_or_school);
        mSignatureView = (TextView) mHeaderView.findViewById(R.id.user_detail_signature);
        mFansCountView = (TextView) mHeaderView.findViewById(R.id.user_detail_fans);
        mFollowingCountView = (TextView) mHeaderView.findViewById(R.id.user_detail_followings);
        mSelfInfo = (TextView) mHeaderView.findViewById(R.id.myself_info);

        mFollowView = (FollowView) mHeaderView.findViewById(R.id.user_detail_follow);

        rg_user = (RadioGroup) mHeaderView.findViewById(R.id.rg_user);


        // All of these views share onClick, which tells them apart by view id.
        tv_question.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mFollowView.setOnClickListener(this);
        mSelfInfo.setOnClickListener(this);//自己修改自己的信息，点击事件add
        mFansCountView.setOnClickListener(this);
        mFollowingCountView.setOnClickListener(this);
        rg_user.setOnCheckedChangeListener(this);
    }

    public void initGalleryGrid() {
    }

    public void initListView() {
        hiLayout = (HiListLayout) this.findViewById(R.id.prlv_question);
        // The header is added before setHiAdapter, the order that ListView requires on older
        // Android versions.
        listView = hiLayout.list_view;
        // 加入头部
        listView.addHeaderView(mHeaderView);
        // The forum adapter serves both the question and the answer tabs.
        mAdapter = new ForumListAdapter(UserInfoActivity.this, false, ForumListAdapter.TYPE_FORUM_DETAIL);
        mGalleryAdapter = new GalleryListAdapter(this, new ArrayList<GalleryItem>());

        hiLayout.setHiAdapter(mAdapter, false);

        hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {

                iUserInfoPresenter.loadFirstPage();

            }

            @Override
            public void loadNextPage() {
                iUserInfoPresenter.loadNextPage();
            }
        });

        // Positions count the header row, so the header is the first item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //图集列表点击后不跳转
                if (2 == iUserInfoPresenter.getCurrentListType()) {
                    return;
                }

                // The header added with addHeaderView(View) has null data, so a tap on it gives
                // null here and is ignored.
                ForumItem item = (ForumItem) parent.getItemAtPosition(position);
                if (item != null) {
                    Intent intent = new Intent(UserInfoActivity.this, ForumDetailActivity.class);
                    // The post id is turned into a string by concatenation, so the detail screen
                    // reads a String extra.
                    intent.putExtra("POSTID", item.getPost_id() + "");
                    intent.putExtra("UID", item.getUserInfo().getUid());
                    startActivity(intent);
                    UserInfoActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });
    }


    public void setUser(User user) {
        // The profile comes from the presenter's static user, not from the argument.
        UserInfo userinfo = UserInfoPresenter.user.getInfo();
        loadImage(userinfo.getAvatar128());
        // Signature text has a fixed order. It uses the first extinfo entry's content if there is
        // any. Otherwise it uses the plain signature and changes the label above it. If neither
        // exists, both views keep their layout text.
        if (userinfo.getExtinfo() != null && !userinfo.getExtinfo().isEmpty()
                && userinfo.getExtinfo().get(0).getField_content() != null) {
            mSignatureView.setText(userinfo.getExtinfo().get(0).getField_content());
        } else if (userinfo.getSignature() != null) {
            mTextView.setText("嘿设汇认证：");
            mSignatureView.setText(userinfo.getSignature());
        }
        if (userinfo.getNickname() != null) {
            nickname = userinfo.getNickname();
            mNameView.setText(userinfo.getNickname());
        }
        // The counts are joined with "" so that setText gets a string. An int there would be taken
        // as a resource id.
        mFollowingCountView.setText(userinfo.getFollowing() + "");
        mFansCountView.setText(userinfo.getFans() + "");
        mFollowView.setUser(UserInfoPresenter.user);
        // The follow button gets the relationship and the logged-in uid, so it can judge the
        // relationship against the current member.
        mFollowView.setStatus(UserInfoPresenter.user.getRelationship(), DataManager.getInstance().getMemberEntity().getUid());
    }


    public void onClick(View v) {
        Intent intent = null;
        // Until the presenter has loaded a user, every click except back is ignored. This keeps
        // the follow and list actions from running on a null user.
        if (null == UserInfoPresenter.user && v.getId() != R.id.back) {
            return;
        }
        user = UserInfoPresenter.user;
        switch (v.getId()) {
            case R.id.back:
                finish();
                this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.question:
                Intent quest = new Intent(this, QuestionsActivity.class);
                quest.putExtra("name",nickname);
                quest.putExtra("ARG_AT_UID", mUid);
                startActivity(quest);
                this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            // 关注列表
            case R.id.user_detail_followings:
                Intent userListIntent = null;
                // Only your own profile and the designer and lecturer types open a list. For
                // TYPE_DEFAULT a tap on the count does nothing. Your own list is found by its type
                // alone, while another user's list also needs the uid.
                if (mType == TYPE_SELF_INFO) {
                    userListIntent = new Intent(this, UserListActivity.class);
                    userListIntent.putExtra(ARG_TYPE, UserListActivity.TYPE_MY_FOLLOWING);
                    startActivity(userListIntent);
                    this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (mType == TYPE_DESIGNER_INFO || mType == TYPE_LECTURER_INFO) {
                    userListIntent = new Intent(this, UserListActivity.class);
                    userListIntent.putExtra(ARG_UID, mUid);
                    userListIntent.putExtra(ARG_TYPE, UserListActivity.TYPE_FOLLOWING);
                    startActivity(userListIntent);
                    this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            // 粉丝列表
            case R.id.user_detail_fans:
                Intent followListIntent = null;
                if (mType == TYPE_SELF_INFO) {
                    followListIntent = new Intent(this, UserListActivity.class);
                    followListIntent.putExtra(ARG_TYPE, UserListActivity.TYPE_MY_FANS);
                    startActivity(followListIntent);
                    this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (mType == TYPE_DESIGNER_INFO || mType == TYPE_LECTURER_INFO) {
                    followListIntent = new Intent(this, UserListActivity.class);
                    followListIntent.putExtra(ARG_UID, mUid);
                    followListIntent.putExtra(ARG_TYPE, UserListActivity.TYPE_FANS);
                    startActivity(followListIntent);
                    this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            // 关注、取消关注
            case R.id.user_detail_follow:
                // Logged-out taps do nothing here. The login screen is reached only through
                // goToLoginActivity.
                if (DataManager.getInstance().isLoggedIn(this)) {
                    if (mType == TYPE_DESIGNER_INFO || mType == TYPE_LECTURER_INFO || mType == TYPE_DEFAULT) {
                        FollowView fv = (FollowView) v;
                        // STATUS_FOLLOW and STATUS_NO_FOLLOW both lead to a follow request at
                        // once. Any other status is taken as already following, and unfollowing
                        // first asks for confirmation in a dialog.
                        if (fv.getStatus() == FollowView.STATUS_FOLLOW || fv.getStatus() == FollowView.STATUS_NO_FOLLOW) {
                            iUserInfoPresenter.followUser("https://www.quavolia.com/api.php?s=/user/followuser", user);
                        } else {
                            UiUtils.DialogEnquire(this, "确定要取消关注吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    iUserInfoPresenter.cancleFollowUser("https://www.quavolia.com/api.php?s=/user/unfollowuser", user);
                                }
                            });
                        }
                    } else if (mType == TYPE_SELF_INFO) {
                        mFollowView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.myself_info:
                //编辑自己的信息
                if (DataManager.getInstance().isLoggedIn(this)) {
                    intent = new Intent(this, ProfileActivity.class);
                    // Started for a result, so that an avatar changed in ProfileActivity comes
                    // back through onActivityResult.
                    startActivityForResult(intent, AVATAR);
                    UserInfoActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            default:
                break;
        }

    }

    /**
     * total goes to the list layout before the rows change, presumably so it can decide whether
     * more pages remain. A refresh replaces the rows and any other page is appended.
     */
    public void setQuestionData(List<ForumItem> items, boolean isForRefresh, int total) {
        hiLayout.setTotalCount(total);
        if (isForRefresh) {
            mAdapter.setList(items);
        } else {
            mAdapter.addToList(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the layout's refreshing or loading-more state.
     */
    public void refreshQuestionComplete() {
        hiLayout.loadComplete();
    }

    /**
     * Sets only the button's status. The User object's relationship field is left as it was.
     */
    public void freshRelationShip(int relationShip) {
        mFollowView.setStatus(relationShip);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab swaps the adapter, empties it, and sets the presenter's list type (question 1,
        // answer 0, gallery 2) before it reloads. If the type were set after the reload, the first
        // page would be fetched for the old tab.
        switch (checkedId) {
            case R.id.rb_question:
                hiLayout.startRefreshing();
                hiLayout.setHiAdapter(mAdapter, false);
                setQuestionData(new ArrayList<>(), true, 0);
                iUserInfoPresenter.setCurrentListType(1);
                hiLayout.loadFirstPageWithNoContent();
                break;
            case R.id.rb_answer:
                hiLayout.startRefreshing();
                hiLayout.setHiAdapter(mAdapter, false);
                setQuestionData(new ArrayList<>(), true, 0);
                iUserInfoPresenter.setCurrentListType(0);
                hiLayout.loadFirstPageWithNoContent();
                break;
            case R.id.rb_gallery:
                hiLayout.startRefreshing();
                hiLayout.setHiAdapter(mGalleryAdapter, false);
                setGalleryData(new ArrayList<>(), true, 0);
                iUserInfoPresenter.setCurrentListType(2);
                hiLayout.loadFirstPageWithNoContent();
                break;
        }
    }

    private void CancleFollowUser(String urlString, final User user) {
        if (DataManager.getInstance().isLoggedIn(this)) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("uid", mUid);
            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());
            GsonRequest<EntityWrapper> request = new GsonRequest<EntityWrapper>(Request.Method.POST,
                    urlString, EntityWrapper.class,
                    new Response.Listener<EntityWrapper>() {
                        @Override
                        public void onResponse(EntityWrapper response) {
                            if (response != null && response.getError_code() == 0) {
                                if (user.getRelationship() == FollowView.STATUS_CANCEL_FOLLOW) {
                                    user.setRelationship(FollowView.STATUS_NO_FOLLOW);
                                } else if (user.getRelationship() == FollowView.STATUS_FOLLOWED_EACH_OTHER) {
                                    user.setRelationship(FollowView.STATUS_FOLLOW);
                                }
                                mFollowView.setStatus(user.getRelationship());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.logInfo(error.toString());
                }
            }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            mRequestQueue.add(request);
        }
    }

    /**
     * The gallery's count for the list layout is total divided by three, rounded up. For example,
     * 7 items give (7+2)/3 = 3 and 6 give 2, while 0 gives 0.
     */
    public void setGalleryData(List<GalleryItem> items, boolean isForRefresh, int total) {
        hiLayout.setTotalCount((total + 2) / 3);
        // A refresh is always passed through, even when empty, so that the old gallery is cleared.
        // An empty or null page that is not a refresh is skipped.
        if (isForRefresh || items != null && items.size() > 0) {
            mGalleryAdapter.addData(items, isForRefresh);
        }
    }

    @Override
    public void goToLoginActivity() {
        // Uses the vertical slide animations, unlike the horizontal slides used for other screens.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the same reverse slide as the header's back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops this activity's queue so that no queued requests are sent after it is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from ProfileActivity that carries data is used. Its "imgUrl" extra feeds
        // the same path as the first profile load, so it updates both the avatar and the blurred
        // header.
        if (requestCode == AVATAR && data != null) {
            loadImage(data.getStringExtra("imgUrl"));
        }
    }

    /**
     * Loads the same URL twice. Volley places it into the round avatar, and Universal Image Loader
     * fetches a bitmap to blur for the header. A null URL skips both loads.
     */
    private void loadImage(String url) {
        if (url != null) {
            // Passing 0 for both resource ids means no placeholder and no error image, so the
            // avatar keeps its current picture until the new one arrives.
            imageListener = ImageLoader.getImageListener(mAvatarView, 0, 0);
            imageLoader.get(url, imageListener);
        }
        if (url != null) {
            // loadImage is not bound to a view, so the result arrives only in onLoadingComplete
            // below.
            loader.loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }


                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }


                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Blurs the loaded bitmap with FastBlur.doBlur. If that returns null, the
                    // header keeps its previous image.
                    Bitmap blurred = FastBlur.doBlur(loadedImage, 10, false);
                    if (blurred != null) {
                        iv_header.setImageBitmap(blurred);
                    }
                }


                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }
}
