package com.raldevan.quavolia.ui.activity;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raldevan.quavolia.mvp.ipresenter.IUserInfoPresenter;
import com.raldevan.quavolia.mvp.iview.IUserInfoView;
import com.raldevan.quavolia.mvp.presenter.UserInfoPresenter;
import com.raldevan.quavolia.network.entity.EntityWrapper;
import com.raldevan.quavolia.network.entity.ExtInfo;
import com.raldevan.quavolia.network.entity.ForumItem;
import com.raldevan.quavolia.network.entity.GalleryItem;
import com.raldevan.quavolia.network.entity.User;
import com.raldevan.quavolia.network.entity.UserInfo;
import com.raldevan.quavolia.network.http.BitmapCache;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.ForumListAdapter;
import com.raldevan.quavolia.ui.adapter.GalleryListAdapter;
import com.raldevan.quavolia.ui.widgets.CircleImageView;
import com.raldevan.quavolia.ui.widgets.FollowView;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.FastBlur;
import com.drabevik.quavolia.utils.Logger;
import com.drabevik.quavolia.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户主页
 */

public class UserInfoActivity extends Activity implements IUserInfoView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    public static final int TYPE_DEFAULT = 0;   // 默认
    public static final int TYPE_SELF_INFO = 1; //自己的个人中心

    public static final int TYPE_DESIGNER_INFO = 5;

    public static final int TYPE_LECTURER_INFO = 6;

    public static final String ARG_TYPE = "ARG_TYPE";
    public static final String ARG_UID = "ARG_UID";

    /**
     * 头像选择
     */
    private static final int AVATAR = 1;

    private int mType;

    private String mUid;

    private ImageView iv_back, iv_header;

    private TextView mNameView, mTextView, mSignatureView, mFansCountView, mFollowingCountView, mSelfInfo;

    private CircleImageView mAvatarView;
    private FollowView mFollowView;

    private View mHeaderView, mNoContentView;
    private TextView mNoContentDescView;

    private PullToRefreshListView mListView;

    private ForumListAdapter mAdapter;

    // 图片
    GalleryListAdapter mGalleryAdapter;

    private User user;

    private ImageLoader imageLoader;
    private ImageLoader.ImageListener imageListener;

    private DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader loader;

    private ListView listView;

    private RadioGroup rg_user;

    private RequestQueue mRequestQueue;

    private RequestQueue mImageQueue;

    IUserInfoPresenter iUserInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail2);

        //初始化headerView
        initHeadView();
        // initHeadView runs before initListView because initListView adds mHeaderView to the list;
        // reversing the order would add a null header.
        initGalleryGrid();

        //初始化listView
        initListView();

        // This queue carries the follow/unfollow API posts, while the separate queue below serves
        // only Volley's avatar ImageLoader.
        mRequestQueue = Volley.newRequestQueue(this);

        mImageQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mImageQueue, new BitmapCache());

        options = new DisplayImageOptions.Builder()
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                        // 设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
                        // 设置图片的显示方式
                .displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
                .build();

        // 初始化ImageLoader
        loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        // The literal keys match ARG_TYPE and ARG_UID. A missing type falls back to 0
        // (TYPE_DEFAULT).
        mType = getIntent().getIntExtra("ARG_TYPE", 0);
        mUid = getIntent().getStringExtra("ARG_UID");

        // A null uid means the user's own page: the follow button is hidden and the edit-profile
        // entry is shown in its place.
        if (mUid == null) {
            mFollowView.setVisibility(View.GONE);
            mSelfInfo.setVisibility(View.VISIBLE);
        } else {
            mSelfInfo.setVisibility(View.GONE);
            mFollowView.setVisibility(View.VISIBLE);
        }

        // The presenter is created last, yet the refresh, item-click and tab listeners registered
        // above all call it, so they rely on it being set by the time they fire.
        iUserInfoPresenter = new UserInfoPresenter(this, mUid, mType);
    }

    @Override
    public void initHeadView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_header_user_detail, null, false);
        iv_header = (ImageView) mHeaderView.findViewById(R.id.user_header);
        iv_back = (ImageView) mHeaderView.findViewById(R.id.back);
        mAvatarView = (CircleImageView) mHeaderView.findViewById(R.id.user_detail_avatar);
        mNameView = (TextView) mHeaderView.findViewById(R.id.user_detail_name);
        mTextView = (TextView)mHeaderView.findViewById(R.id.user_detail_signature_or_school);
        mSignatureView = (TextView)mHeaderView.findViewById(R.id.user_detail_signature);
        mFansCountView = (TextView) mHeaderView.findViewById(R.id.user_detail_fans);
        mFollowingCountView = (TextView) mHeaderView.findViewById(R.id.user_detail_followings);
        mSelfInfo = (TextView) mHeaderView.findViewById(R.id.myself_info);

        mFollowView = (FollowView) mHeaderView.findViewById(R.id.user_detail_follow);
        rg_user = (RadioGroup) mHeaderView. findViewById(R.id.rg_user);
        iv_back.setOnClickListener(this);
        mFollowView.setOnClickListener(this);
        mSelfInfo.setOnClickListener(this);
        mFansCountView.setOnClickListener(this);
        mFollowingCountView.setOnClickListener(this);
        rg_user.setOnCheckedChangeListener(this);

    }

    @Override
    public void initListView() {
        mListView = (PullToRefreshListView) findViewById(R.id.prlv_question);
        mNoContentView = findViewById(R.id.user_detail_post_no_content);
        mNoContentDescView = (TextView) findViewById(R.id.no_content_description);
        listView = mListView.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require. Because of
        // it, list positions include the header row.
        listView.addHeaderView(mHeaderView);

        mAdapter = new ForumListAdapter(this,false,2);
        mGalleryAdapter = new GalleryListAdapter(this, new ArrayList<>());

        // BOTH enables both gestures: pulling down reloads page one and pulling up appends the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                iUserInfoPresenter.loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                iUserInfoPresenter.loadNextPage();
            }
        });
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果类型不是图片类型、都跳到帖子详情
                if (2 != iUserInfoPresenter.getCurrentListType()) {
                    ForumItem item = (ForumItem) parent.getItemAtPosition(position);
                    // A click on the header row yields null, because the header was added without
                    // data, so no detail page opens.
                    if (item != null) {
                        Intent intent = new Intent(UserInfoActivity.this, ForumDetailActivity.class);
                        intent.putExtra("POSTID", "" + item.getPost_id());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);


                    }
                }
            }
        });

    }
    @Override
    public void setUser(User user) {
        // The argument is replaced by the presenter's static user, so UserInfoPresenter.user must
        // already be set. The field user is not updated here.
        user = UserInfoPresenter.user;
        UserInfo userInfo = user.getInfo();

        loadImage(userInfo.getAvatar128());

        // The first extinfo entry is used when present; otherwise the signature is shown.
        if (userInfo.getExtinfo() != null && !userInfo.getExtinfo().isEmpty()
                && ((ExtInfo) userInfo.getExtinfo().get(0)).getField_content() != null) {
                String sec = ((ExtInfo) userInfo.getExtinfo().get(0)).getField_content();
               mSignatureView.setText(sec);
        }
        else {
                if(userInfo.getSignature()!=null){
                    mTextView.setText("签名：");
                    mSignatureView.setText(userInfo.getSignature());
                }
        }
        if (userInfo.getNickname() != null) {
            mNameView.setText(userInfo.getNickname());
        }
        // Concatenating with "" passes text. A bare int would select setText(int) and be read as a
        // resource id.
        mFollowingCountView.setText("" + userInfo.getFollowing());
        mFansCountView.setText("" + userInfo.getFans());
        // 设置关注按钮的状态
        mFollowView.setUser(user);
        mFollowView.setStatus(user.getRelationship(), DataManager.getInstance().getMemberEntity().getUid());

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            this.finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            return;
        }
        // Every other click is ignored until the presenter has loaded a user.
        if(UserInfoPresenter.user!=null) {
            user = UserInfoPresenter.user;
            switch (v.getId()) {
                case R.id.back:
                    this.finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.user_detail_followings:
                    // On the own page, UserListActivity gets type 4 for followings and 3 for fans,
                    // with no uid. For designer and lecturer pages it gets 2 or 1 plus the viewed
                    // uid. TYPE_DEFAULT opens nothing.
                    if (mType == TYPE_SELF_INFO) {
                        Intent intent = new Intent(this, UserListActivity.class);
                        intent.putExtra(ARG_TYPE, 4);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else if (mType == TYPE_DESIGNER_INFO || mType == TYPE_LECTURER_INFO) {
                        Intent intent = new Intent(this, UserListActivity.class);
                        intent.putExtra(ARG_UID, mUid);
                        intent.putExtra(ARG_TYPE, 2);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    break;
                case R.id.user_detail_fans:
                    if (mType == TYPE_SELF_INFO) {
                        Intent intent = new Intent(this, UserListActivity.class);
                        intent.putExtra(ARG_TYPE, 3);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else if (mType == TYPE_DESIGNER_INFO || mType == TYPE_LECTURER_INFO) {
                        Intent intent = new Intent(this, UserListActivity.class);
                        intent.putExtra(ARG_UID, mUid);
                        intent.putExtra(ARG_TYPE, 1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    break;
                case R.id.user_detail_follow: // 设计师关注功能
                    //调用接口
                    if (DataManager.getInstance().isLoggedIn(this)) {
                        if (mType == TYPE_DESIGNER_INFO || mType == TYPE_LECTURER_INFO || mType == TYPE_DEFAULT) {
                            FollowView follow = (FollowView) v;
                            // Status 0 or 1 means "not following" and sends a follow request. Any
                            // other status asks for confirmation first and then unfollows.
                            if (follow.getStatus() != 1 && follow.getStatus() != 0) {
                                //取消关注
                                UiUtils.DialogEnquire(this, "确定要取消关注吗？", new android.view.View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                       // The user captured here is the field set from
                                       // UserInfoPresenter.user at the top of onClick.
                                       iUserInfoPresenter.cancleFollowUser("https://api.example/api.php?s=/user/unfollowuser", user);
                                    }
                                });
                            } else {
                                //关注
                                iUserInfoPresenter.followUser("https://api.example/api.php?s=/user/followuser", user);

                            }
                        } else if (mType == TYPE_SELF_INFO) {
                            // On the own page the follow button is hidden instead.
                            mFollowView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.myself_info:
                    if (DataManager.getInstance().isLoggedIn(this)) {
                        Intent intks = new Intent(this, ProfileActivity.class);
                        startActivityForResult(intks, AVATAR);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_question:
                // Each tab switch swaps the adapter and clears the old rows, so the previous tab's
                // items never show. It then sets the list type before loadFirstPage, so the
                // presenter fetches the right list.
                mListView.setAdapter(mAdapter);

                setQuestionData(new ArrayList<>(), true);

                iUserInfoPresenter.setCurrentListType(1);
                iUserInfoPresenter.loadFirstPage();

                break;
            case R.id.rb_answer:
                mListView.setAdapter(mAdapter);
                setQuestionData(new ArrayList<>(), true);

                iUserInfoPresenter.setCurrentListType(0);
                iUserInfoPresenter.loadFirstPage();
                break;
            case R.id.rb_gallery:
                mListView.setAdapter(mGalleryAdapter);

                setGalleryData(new ArrayList<>(), true);

                iUserInfoPresenter.setCurrentListType(2);

                iUserInfoPresenter.loadFirstPage();

                break;
        }
    }

    @Override
    public void setQuestionData(List<ForumItem> questionList, boolean isRefresh) {
        if (isRefresh) {
            // A refresh replaces the list; any other call appends a page.
            mAdapter.setList(questionList);
        } else {
            mAdapter.addToList(questionList);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void initGalleryGrid() {

    }

    @Override
    public void refreshQuestionComplete() {
        mListView.onRefreshComplete();
    }

    @Override
    public void setGalleryData(List<GalleryItem> list, boolean isRefresh) {
        mGalleryAdapter.addData(list, isRefresh);
    }

    @Override
    public void goToLoginActivity() {
        // 跳转到登录界面
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    @Override
    public void freshRelationShip(int relationShip) {
        mFollowView.setStatus(relationShip);
    }


    /**
     * Posts uid (the viewed user, mUid) and the member's session_id. Only error_code 0 changes
     * state. Volley errors are only logged.
     */
    private void CancleFollowUser(String css, final User user) {
        if (DataManager.getInstance().isLoggedIn(this)) {
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", mUid);

            params.put("session_id", DataManager.getInstance().getMemberEntity().getSession_id());


            GsonRequest<EntityWrapper> gsonRequest = new GsonRequest<EntityWrapper>(Request.Method.POST,
                    css, EntityWrapper.class,
                    new Response.Listener<EntityWrapper>() {
                        @Override
                        public void onResponse(EntityWrapper response) {
                            if (response != null) {
                                if (response.getError_code() == 0) {
                                    //判断关注关系
                                    if (user.getRelationship() == 2) {
                                        user.setRelationship(0);

                                    } else if (user.getRelationship() == 3) {
                                        user.setRelationship(1);
                                    }
                                    mFollowView.setStatus(user.getRelationship());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logger.logInfo(volleyError.toString());
                }
            }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            mRequestQueue.add(gsonRequest);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestQueue.stop();
        mImageQueue.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the same slide-out animation as the header back button. False
        // is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();  // back button
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AVATAR is the request code used to start ProfileActivity. A result carrying an "imgUrl"
        // extra reloads both the avatar and the blurred header. A missing extra loads nothing.
        if (requestCode == AVATAR && data != null) {
            String imgUrl = data.getStringExtra("imgUrl");
            loadImage(imgUrl);
        }
    }

    /**
     * The same URL is fetched twice: once through Volley straight into the round avatar (0, 0
     * means no placeholder or error image), and once through the universal image loader so the
     * bitmap can be blurred for the header background. A null URL leaves both unchanged.
     */
    private void loadImage(String imgUrl){
        if (imgUrl != null) {
            imageListener = ImageLoader.getImageListener(mAvatarView,
                    0, 0);
            imageLoader.get(imgUrl, imageListener);
        }

        if(imgUrl!=null){
            loader.loadImage(imgUrl, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    // Blurs with radius 10. A null result keeps the current header image.
                    Bitmap blurBitmap = FastBlur.doBlur(bitmap, 10, false);
                    if (blurBitmap != null) {
                        iv_header.setImageBitmap(blurBitmap);

                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }
}
