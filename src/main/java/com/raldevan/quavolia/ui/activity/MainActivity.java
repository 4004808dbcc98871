/*
 * Runs the app's main screen: a bottom RadioGroup swaps four tab fragments in main_container, and
 * a left SlidingMenu holds a member header plus eight shortcut rows. onCreate builds the views,
 * the fragments, a Volley queue and an image loader in one pass. onResume then redraws the member
 * header from DataManager, so login, logout and sign-in changes show up when the user returns.
 * Menu rows route through onClick, four of them only after a login check, and the header's sign-in
 * badge posts through LoginApi and redraws the header on success. The back key needs a second
 * press within two seconds to exit, and transfermsg lets an IBtnCallListener caller toggle the
 * menu.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.raldevan.quavolia.api.ChannelApi;
import com.raldevan.quavolia.api.LoginApi;
import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.network.entity.CheckInWrapper;
import com.raldevan.quavolia.network.entity.LoginWrapper;
import com.raldevan.quavolia.network.http.BitmapCache;
import com.raldevan.quavolia.scan.CaptureActivity;
import com.raldevan.quavolia.ui.fragment.CourseFragment;
import com.raldevan.quavolia.ui.fragment.DiscoveryFragment;
import com.raldevan.quavolia.ui.fragment.ForumFragment;
import com.raldevan.quavolia.ui.fragment.TopLineFragment;
import com.raldevan.quavolia.ui.widgets.CircleImageView;
import com.raldevan.quavolia.ui.widgets.SlidingMenuItemView;
import com.drabevik.quavolia.DataManager;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.ImeilUtil;
import com.drabevik.quavolia.utils.UiUtil;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener, IBtnCallListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra holding the tab index to show first; findViews reads it once with 0 as the
     * default, and it must be 0 to 3, the indexes of fragments.
     */
    public static final String ARG_CURRENT_PAGE = "ARG_CURRENT_PAGE";

    /**
     * Created and attached in initSlidingMenu; transfermsg toggles it open or closed.
     */
    private SlidingMenu mMenu;
    private RadioGroup mTabsBar;

    /**
     * Container inside the menu that showMemberProfile empties and refills with either the
     * logged-in or the logged-out header.
     */
    private LinearLayout mMenuMemberView;

    private SlidingMenuItemView mMenuFavView;
    private SlidingMenuItemView mMenuFollowView;
    private SlidingMenuItemView mMenuFansView;
    private SlidingMenuItemView mMenuScanView;
    private SlidingMenuItemView mMenuMsgCenterView;
    private SlidingMenuItemView mMenuWatchedView;
    private SlidingMenuItemView mMenuSettingView;
    private SlidingMenuItemView mMenuInviteView;

    /**
     * Shared by the avatar image loader and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Avatar listener, replaced on each logged-in redraw of the header.
     */
    private ImageLoader.ImageListener imageListener;
    /**
     * Tab fragments in tab order; setFragment and onCheckedChanged index into it, so positions 0
     * to 3 must line up with main_tab_1 to main_tab_4.
     */
    public ArrayList<Fragment> fragments;
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds every view, fragment and the image loader before onResume calls
        // showMemberProfile, which needs mMenuMemberView and imageLoader.
        findViews();
        
        //友盟自动更新
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume so the header reflects login, logout or sign-in changes made in
        // other activities.
        showMemberProfile();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            // Stops the queue's dispatchers so pending avatar requests are not delivered once the
            // activity is gone.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void findViews() {
        // The layout must be set before any findViewById and before the sliding menu attaches
        // itself to the content.
        setContentView(R.layout.activity_main);
        mTabsBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        mTabsBar.setOnCheckedChangeListener(this);
        initSlidingMenu();
        // Fragments must exist before setFragment indexes the list; an extra outside 0 to 3 would
        // fail in fragments.get.
        initFragments();
        setFragment(getIntent().getIntExtra(ARG_CURRENT_PAGE, 0));

        // Created after the first fragment transaction; imageLoader is only used by
        // showMemberProfile, which runs later in onResume.
        requestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
    }

    private void showMemberProfile() {

        // Clears the previous header so repeated calls from onResume or after a sign-in never
        // stack two headers.
        mMenuMemberView.removeAllViews();

        if (DataManager.getInstance().isLoggedIn()) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_menu_logged_in, null, false);
            final CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.menu_member_avatar);
            TextView accountView = (TextView) view.findViewById(R.id.menu_member_account);
            TextView coinView = (TextView) view.findViewById(R.id.menu_member_coin);
            TextView signInView = (TextView) view.findViewById(R.id.menu_member_sign_in);
            TextView titleView = (TextView) view.findViewById(R.id.menu_member_title);

            LoginWrapper memberEntity = DataManager.getInstance().getMemberEntity();

            // Zero default and error resource ids make Volley's listener leave the avatar
            // unchanged while loading or on failure.
            imageListener = ImageLoader.getImageListener(avatarView, 0, 0);

            String url = memberEntity.getAvatar_url();
            imageLoader.get(url, imageListener);

            accountView.setText(memberEntity.getName());
            coinView.setText("积分：" + memberEntity.getTox_money());



            // A non-null check record means today's sign-in is done: con_num above 1 shows the
            // streak, e.g. 3 gives 已连续签到3天, while 1 or less shows 已签到.
            if (memberEntity.getIscheck() != null) {
                if (memberEntity.getIscheck().getCon_num() > 1) {
                    signInView.setText("已连续签到" + memberEntity.getIscheck().getCon_num() + "天");
                } else {
                    signInView.setText("已签到");
                }
                signInView.setBackgroundResource(R.drawable.ellipse_yellow);
                // The listener is cleared so the yellow badge cannot trigger a second sign-in.
                signInView.setOnClickListener(null);
            } else {
                // Without a record the grey badge stays clickable and starts requestSignIn, whose
                // success redraws this header.
                signInView.setText("签到");
                signInView.setBackgroundResource(R.drawable.ellipse_grey);
                signInView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSignIn();
                    }
                });
            }

            titleView.setText(memberEntity.getTitle());

            mMenuMemberView.addView(view);

            // The avatar and the name share one listener that opens the member's own profile.
            View.OnClickListener userDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToUseInfoActivity_self();
                }
            };
            avatarView.setOnClickListener(userDetailListener);
            accountView.setOnClickListener(userDetailListener);
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.view_menu_not_logged_in, null, false);
            CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.menu_member_not_logged_in_avatar);
            TextView textView = (TextView) view.findViewById(R.id.menu_member_not_logged_in);

            mMenuMemberView.addView(view);


            // The placeholder avatar and the prompt text both lead to login.
            View.OnClickListener loginOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLoginActivity();
                }
            };
            avatarView.setOnClickListener(loginOnClickListener);
            textView.setOnClickListener(loginOnClickListener);
        }
    }

    private void initSlidingMenu() {
        mMenu = new SlidingMenu(this);
        // The menu opens from the left, and TOUCHMODE_MARGIN lets it be dragged open only from the
        // screen edge, so swipes inside the tab content stay with the fragments.
        mMenu.setMode(SlidingMenu.LEFT);
        mMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
        mMenu.setFadeEnabled(true);
        // Fading is enabled, but a degree of 0 means the content is not darkened as the menu
        // opens.
        mMenu.setFadeDegree(0.0f);
        mMenu.setShadowWidth(0);
        // SLIDING_CONTENT moves only the activity's content view rather than the whole window.
        mMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mMenu.setMenu(R.layout.sliding_menu);

        mMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The menu grows from 75% to full size as it opens, scale = 0.75 + 0.25 ×
                // percentOpen; half open gives 0.875. The pivot sits half a width to the left of
                // the canvas.
                float scale = (float) (percentOpen * 0.25 + 0.75);
                canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
            }
        });

        mMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // The content shrinks to 85% when fully open (1 − 0.15 × 1 = 0.85) and pivots on
                // its left edge at mid-height.
                float scale = (float) (1 - percentOpen * 0.15);
                canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
            }
        });

        mMenu.setBackgroundColor(getResources().getColor(R.color.menu_bg_color));

        // Rows are looked up through mMenu because the menu layout is inflated into the
        // SlidingMenu, not into activity_main.
        mMenuMemberView = (LinearLayout) mMenu.findViewById(R.id.menu_member_container);
        mMenuFavView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_fav);
        mMenuFollowView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_follow);
        mMenuFansView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_fans);
        mMenuScanView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_scan);
        mMenuMsgCenterView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_msg_center);
        mMenuWatchedView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_watched);
        mMenuInviteView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_invite);
        mMenuSettingView = (SlidingMenuItemView) mMenu.findViewById(R.id.menu_setting);

        mMenuFavView.setLabel("我的收藏");
        mMenuFavView.setIcon(getResources().getDrawable(R.drawable.menu_fav));

        mMenuFollowView.setLabel("我的关注");
        mMenuFollowView.setIcon(getResources().getDrawable(R.drawable.menu_follow));

        mMenuFansView.setLabel("我的粉丝");
        mMenuFansView.setIcon(getResources().getDrawable(R.drawable.menu_fans));

        mMenuScanView.setLabel("扫一扫");
        mMenuScanView.setIcon(getResources().getDrawable(R.drawable.menu_scan));

        mMenuMsgCenterView.setLabel("消息中心");
        mMenuMsgCenterView.setIcon(getResources().getDrawable(R.drawable.menu_msg));

        mMenuWatchedView.setLabel("观看历史");
        mMenuWatchedView.setIcon(getResources().getDrawable(R.drawable.menu_watched));

        mMenuInviteView.setLabel("邀请好友加入");
        mMenuInviteView.setIcon(getResources().getDrawable(R.drawable.menu_invite));

        mMenuSettingView.setLabel("设置");
        mMenuSettingView.setIcon(getResources().getDrawable(R.drawable.menu_setting));

        // All eight rows share this activity's onClick, which tells them apart by reference.
        mMenuFavView.setOnClickListener(this);
        mMenuFollowView.setOnClickListener(this);
        mMenuFansView.setOnClickListener(this);
        mMenuScanView.setOnClickListener(this);
        mMenuMsgCenterView.setOnClickListener(this);
        mMenuWatchedView.setOnClickListener(this);
        mMenuInviteView.setOnClickListener(this);
        mMenuSettingView.setOnClickListener(this);
    }

    private void initFragments() {
        // Insertion order fixes each position: 0 CourseFragment, 1 ForumFragment, 2
        // DiscoveryFragment, 3 TopLineFragment.
        fragments = new ArrayList<Fragment>();
        fragments.add(CourseFragment.newInstance());
        fragments.add(ForumFragment.newInstance());
        fragments.add(DiscoveryFragment.newInstance());
        fragments.add(TopLineFragment.newInstance());
    }

    private void setFragment(int pos) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // An attached fragment is only shown. Otherwise replace removes whatever main_container
        // holds and adds this one, tagged with its position as text, e.g. "2". Because replace
        // detaches the previous tab, switching back to that tab goes through replace again.
        if (fragments.get(pos).isAdded()) {
            ft.show(fragments.get(pos));
        } else {
            ft.replace(R.id.main_container, fragments.get(pos), "" + pos);
        }
        // The transaction is carried out asynchronously after commit, not before this method
        // returns.
        ft.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the four tab ids to fragment positions; any other id is ignored.
        switch (checkedId) {
            case R.id.main_tab_1:
                setFragment(0);
                break;
            case R.id.main_tab_2:
                setFragment(1);
                break;
            case R.id.main_tab_3:
                setFragment(2);
                break;
            case R.id.main_tab_4:
                setFragment(3);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Favourites, message centre, following and fans open only when isLoggedIn(this) returns
        // true; scan, invite, settings and watch history open without a check.
        if (v == mMenuFavView) {
            if (DataManager.getInstance().isLoggedIn(this)) {
                goToMyFavouriteActivity();
            }
        } else if (v == mMenuMsgCenterView) {
            if (DataManager.getInstance().isLoggedIn(this)) {
                goToMsgCenterActivity();
            }
        } else if (v == mMenuScanView) {
            goToCaptureActivity();
        } else if (v == mMenuFollowView) {
            if (DataManager.getInstance().isLoggedIn(this)) {
                goToMyFllowingActivity();
            }
        } else if (v == mMenuFansView) {
            if (DataManager.getInstance().isLoggedIn(this)) {
                goToUserListActivity();
            }
        } else if (v == mMenuInviteView) {
            goToShareActivity();
        } else if (v == mMenuSettingView) {
            goToPreferencesActivity();
        } else if (v == mMenuWatchedView) {
            goToWatchHistoryListActivity();
        }
    }

    private void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Login and the scanner slide up; the other menu targets slide in from the right.
        this.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    private void goToUseInfoActivity_self() {
        Intent intent = new Intent(this, UserInfoActivity.class);
        // Passes ARG_TYPE 1 to UserInfoActivity; the header's avatar and name are the only
        // callers.
        intent.putExtra("ARG_TYPE", 1);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToUserListActivity() {
        Intent intent = new Intent(this, UserListActivity.class);
        // Fans and following both open UserListActivity and differ only in ARG_TYPE: 3 here and 4
        // in goToMyFllowingActivity.
        intent.putExtra("ARG_TYPE", 3);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToWatchHistoryListActivity() {
        Intent intent = new Intent(this, WatchHistoryListActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToPreferencesActivity() {
        Intent intent = new Intent(this, PreferencesActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToShareActivity() {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToMyFllowingActivity() {
        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("ARG_TYPE", 4);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToCaptureActivity() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
        // An exit animation of 0 gives this activity none while the scanner slides up over it.
        this.overridePendingTransition(R.anim.slide_up_in, 0);
    }

    private void goToMsgCenterActivity() {
        Intent intent = new Intent(this, MsgCenterActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void goToMyFavouriteActivity() {
        Intent intent = new Intent(this, MyFavouriteActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;

        // Double-press exit: with exitTime 0, a press at 10000 ms is more than 2000 ms later, so
        // it toasts and stores 10000. A press at 11500 ms is 1500 ms later and exits. A press at
        // 13000 ms instead would toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                // Analytics is told the process is ending so its session data is saved before
                // System.exit ends the process.
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never finishes the
            // activity on its own.
            flag = true;
        } else {
            // Every other key keeps the framework's default handling.
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void transfermsg() {
        // Lets a holder of this activity as IBtnCallListener open or close the menu.
        mMenu.toggle();
    }

    private void requestSignIn() {
        // Uses the stored member's session id; this is only reached from the logged-in header,
        // where a member entity exists.
        String session_id = DataManager.getInstance().getMemberEntity().getSession_id();
        LoginApi.signIn(session_id, new ApiListener<CheckInWrapper>() {
            @Override
            public void onSuccess(CheckInWrapper response) {
                if (response != null) {
                    // The server's message is toasted whether or not a check record came back.
                    if (response.getMessage() != null) {
                        UiUtil.ToastShort(MainActivity.this, response.getMessage());
                    }
                    // Only a check record changes state. It is stored on the member and persisted,
                    // then set again on the entity DataManager now returns, and the header is
                    // redrawn with the yellow badge.
                    if (response.getCheckInfo() != null) {
                        LoginWrapper memberEntity = DataManager.getInstance().getMemberEntity();
                        memberEntity.setIscheck(response.getCheckInfo());
                        DataManager.getInstance().saveLoggedInMember(MainActivity.this, memberEntity);
                        DataManager.getInstance().getMemberEntity().setIscheck(response.getCheckInfo());
                        showMemberProfile();
                    }
                }
            }

            // A failure does nothing, which leaves the grey badge clickable for a retry.
            @Override
            public void onFaile() {
            }
        });
    }
    //在服务器上记录用户
    
    private void recordChannel(){
     //获取IMEI
    String imei=ImeilUtil.getIMEI(getApplicationContext());
    ChannelApi.regChannel("1", imei, null);
    }
}
