/*
 * Hosts the main screen: five bottom tabs, each tied to a FrameLayout whose fragment is created by
 * tag the first time its tab is shown, plus a title bar whose per-tab sections switch with the
 * tab. onCreate sets the layout, checks for updates, records the install channel, registers with
 * EventBus, runs init and, when logged in, refreshes user data. Tagged EventBus subscribers let
 * other code open login, profile, group and chat-setting screens, post or close notifications, or
 * finish this activity. onDestroy unregisters and closes the database helper, and the back key
 * exits only on two presses within two seconds.
 */
package com.drabevik.quavolia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolia.bottommenu.BottomSelectWindow;
import com.quavolia.db.Convers;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.api.sns.ConversApi;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.utils.ApiListener;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.forum.PostTopicActivity;
import com.drabevik.quavolia.activity.menu.LoginActivity;
import com.drabevik.quavolia.activity.org.OrgSearchListActivity;
import com.drabevik.quavolia.activity.user.ChatSettingActivity;
import com.drabevik.quavolia.activity.user.GroupMemberActivity;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.fragment.CommunityFragment;
import com.drabevik.quavolia.fragment.MainFragment;
import com.drabevik.quavolia.fragment.MyFragment;
import com.drabevik.quavolia.fragment.OrgFragment;
import com.drabevik.quavolia.fragment.RecruitFragment;
import com.drabevik.quavolia.manager.CollectionDataManager;
import com.drabevik.quavolia.manager.DBOpenHelper;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.utils.JPushUtil;
import com.drabevik.quavolia.utils.NotiUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity2 {
    //第一个View
    private View llTopFirst;
    //主页View
    private View llMain;
    //招聘View
    private View llRecruit;
    //社区View
    private View llCommunity;
    //机构View
    private View llOrg;
    //我的View
    private View llMine;

    /**
     * 两次点击退出
     **/
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before init, because init looks up every view it later
        // changes.
        setContentView(R.layout.activity_main);
        // 友盟检查升级
        UmengUpdateAgent.update(this);
        // 记录推广渠道
        recordChannel();

        // EventBus
        EventBus.getDefault().register(this);

        // init ends by calling showPage(1), so the home tab and its fragment are ready before any
        // login refresh starts.
        init();

        //初始化登陆操作
        if (AccountApi.isLogin()) {
            // The refresh runs only for an account already marked as logged in; its result either
            // stores fresh user data or clears the account (see login).
            login();
        }
    }

    //图标和文字
    private ImageView ivMain;
    private ImageView ivRecruit;
    private ImageView ivCommunity;
    private ImageView ivOrg;
    private ImageView ivMine;
    private ImageView ivPostTopic;

    private TextView tvCommunity;

    //发起
    private ImageView ivPostTopicTip;

    //主页内容
    private FrameLayout contentMain;
    //招聘内容
    private FrameLayout contentRecruit;
    //社区内容
    private FrameLayout contentCommunity;
    //机构内容
    private FrameLayout contentOrg;
    //我的内容
    private FrameLayout contentMine;

    //标题栏
    private View rlTitle;

    //招聘title
    private View rlRecruitTitle;
    //社区title
    private View rlCommunityTitle;
    //机构title
    private View rlOrgTitle;
    //我的title
    private View rlMineTitle;

    /**
     * Fills every tab, icon, container and title field that showPage reads, so it must run before
     * any showPage call. Its last step shows page 1 as the starting tab.
     */
    private void init() {
        //初始化顶部机构搜索
        llTopFirst = findViewById(R.id.llTopFirst);
        //设置点击事件
        llTopFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top bar opens the organisation search list directly, with no extras.
                Intent intent = new Intent(MainActivity.this, OrgSearchListActivity.class);
                startActivity(intent);
            }
        });
        //机构搜索初始化结束


        //含文字和图标的父View
        llMain = findViewById(R.id.llMain);
        llRecruit = findViewById(R.id.llRecruit);
        llCommunity = findViewById(R.id.llCommunity);
        llOrg = findViewById(R.id.llOrg);
        llMine = findViewById(R.id.llMine);

        //含文字和图标的图标
        ivMain = (ImageView) findViewById(R.id.ivMain);
        ivRecruit = (ImageView) findViewById(R.id.ivRecruit);
        ivCommunity = (ImageView) findViewById(R.id.ivCommunity);
        ivOrg = (ImageView) findViewById(R.id.ivOrg);
        ivMine = (ImageView) findViewById(R.id.ivMine);
        ivPostTopic = (ImageView) findViewById(R.id.ivPostTopic);

        //含文字和图标的文字
        tvCommunity = (TextView) findViewById(R.id.tvCommunity);

        ivPostTopicTip = (ImageView) findViewById(R.id.ivPostTopicTip);

        contentMain = (FrameLayout) findViewById(R.id.contentMain);
        contentRecruit = (FrameLayout) findViewById(R.id.contentRecruit);
        contentCommunity = (FrameLayout) findViewById(R.id.contentCommunity);
        contentOrg = (FrameLayout) findViewById(R.id.contentOrg);
        contentMine = (FrameLayout) findViewById(R.id.contentMine);

        //标题栏
        rlTitle = findViewById(R.id.rlTitle);

        //招聘标题
        rlRecruitTitle = findViewById(R.id.rlRecruitTitle);
        //社区标题
        rlCommunityTitle = findViewById(R.id.rlCommunityTitle);
        //机构标题
        rlOrgTitle = findViewById(R.id.rlOrgTitle);
        //我的标题
        rlMineTitle = findViewById(R.id.rlMineTitle);

        //主页点击事件
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到Main页面
                showPage(1);
            }
        });
        //招聘点击事件
        llRecruit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到Recruit页面
                showPage(2);
            }
        });
        //社区点击事件
        llCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到Community页面
                showPage(3);
            }
        });
        //机构点击事件
        llOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到Org页面
                showPage(4);
            }
        });
        //我的点击事件
        llMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换到Mine页面
                showPage(5);
            }
        });

        //点击启动学习服务
        View tvStudyService = findViewById(R.id.tvStudyService);
        tvStudyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed as the context that starts the intents chosen in the
                // popup, and the tapped view v anchors the popup.
                showServiceWindow(MainActivity.this, v);
            }
        });

        //初始化时候显示主页
        showPage(1);
    }

    /**
     * 显示页面
     *
     * @param page 1:主页 2:招聘 3:社区 4:机构 5:我的
     */
    private void showPage(int page) {
        FragmentManager fm = getSupportFragmentManager();
        // Pages 1 to 5 map to home, recruit, community, org and mine; other values change nothing.
        // Each branch marks its own tab icon as pressed and resets the rest to selectors, then
        // shows only its own container. It also adds its fragment once by tag and configures the
        // community button and title bar.
        if (page == 1) {
            ivMain.setImageResource(R.drawable.main_tab_home_press);
            ivRecruit.setImageResource(R.drawable.main_tab_recruit_selector);
            ivOrg.setImageResource(R.drawable.main_tab_study_selector);
            ivMine.setImageResource(R.drawable.main_tab_my_selector);

            contentMain.setVisibility(View.VISIBLE);
            contentRecruit.setVisibility(View.GONE);
            contentCommunity.setVisibility(View.GONE);
            contentOrg.setVisibility(View.GONE);
            contentMine.setVisibility(View.GONE);

            // As with the other tabs, the tag lookup means a second visit reuses the fragment
            // already in contentMain instead of adding another.
            Fragment fragment = fm.findFragmentByTag("MainFragment");
            if (fragment == null) {
                MainFragment mainFragment = new MainFragment();
                fm.beginTransaction().add(R.id.contentMain, mainFragment, "MainFragment").commit();
            }

            //配置标题
            llCommunity.setEnabled(true);
            // Together with re-enabling llCommunity, this switches the community button out of its
            // posting state. Resetting ivPostTopic to GONE is also what lets a later page 3 call
            // pass its early return.
            tvCommunity.setText("社区");
            ivCommunity.setVisibility(View.VISIBLE);
            ivPostTopic.setVisibility(View.GONE);
            ivPostTopicTip.setVisibility(View.GONE);
            // Home hides the whole title bar, so the per-tab title sections keep their old
            // visibility but are not seen.
            rlTitle.setVisibility(View.GONE);
        } else if (page == 2) {
            ivMain.setImageResource(R.drawable.main_tab_home_selector);
            ivRecruit.setImageResource(R.drawable.main_tab_recruit_press);
            ivOrg.setImageResource(R.drawable.main_tab_study_selector);
            ivMine.setImageResource(R.drawable.main_tab_my_selector);

            contentMain.setVisibility(View.GONE);
            contentRecruit.setVisibility(View.VISIBLE);
            contentCommunity.setVisibility(View.GONE);
            contentOrg.setVisibility(View.GONE);
            contentMine.setVisibility(View.GONE);

            //配置标题
            llCommunity.setEnabled(true);
            tvCommunity.setText("社区");
            ivCommunity.setVisibility(View.VISIBLE);
            ivPostTopic.setVisibility(View.GONE);
            ivPostTopicTip.setVisibility(View.GONE);
            // Recruit shows the title bar with only its own section visible; the org and mine
            // branches follow the same pattern for their sections.
            rlTitle.setVisibility(View.VISIBLE);
            rlRecruitTitle.setVisibility(View.VISIBLE);
            rlCommunityTitle.setVisibility(View.GONE);
            rlOrgTitle.setVisibility(View.GONE);
            rlMineTitle.setVisibility(View.GONE);

            Fragment fragment = fm.findFragmentByTag("RecruitFragment");
            if (fragment == null) {
                RecruitFragment recruitFragment = new RecruitFragment();
                // The recruit fragment gets a fixed city string through setSerializable before it
                // is added, so the value is set only when this fragment is first created.
                recruitFragment.setSerializable("武汉");
                fm.beginTransaction().add(R.id.contentRecruit, recruitFragment, "RecruitFragment").commit();
            }
        } else if (page == 3) {
            // Every other branch sets ivPostTopic to GONE, so it is visible only while the
            // community tab is active. A repeat call to page 3 therefore returns here without
            // redoing anything.
            if (ivPostTopic.getVisibility() == View.VISIBLE) {
                return;
            }
            // Disabling llCommunity stops its own click from reaching showPage while it acts as a
            // post button; taps on the post icon go to the listener set below.
            llCommunity.setEnabled(false);
            ivCommunity.setVisibility(View.GONE);
            ivPostTopic.setVisibility(View.VISIBLE);
            tvCommunity.setText("发帖");

            ivMain.setImageResource(R.drawable.main_tab_home_selector);
            ivRecruit.setImageResource(R.drawable.main_tab_recruit_selector);
            ivOrg.setImageResource(R.drawable.main_tab_study_selector);
            ivMine.setImageResource(R.drawable.main_tab_my_selector);

            contentMain.setVisibility(View.GONE);
            contentRecruit.setVisibility(View.GONE);
            contentCommunity.setVisibility(View.VISIBLE);
            contentOrg.setVisibility(View.GONE);
            contentMine.setVisibility(View.GONE);

            ivPostTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isLogin(true) gates posting; when it fails, no screen opens. On success, a
                    // PostTopic Action goes to PostTopicActivity under the same title and action
                    // extra keys that LoginCenterActivity defines, plus a DEFAULT_STYLE flag.
                    if (AccountApi.isLogin(true)) {
                        // 1、创建Action 发帖
                        Action action = new Action();
                        action.type = "PostTopic";

                        // 2、打开页面发帖
                        Intent intent = new Intent(MainActivity.this, PostTopicActivity.class);
                        intent.putExtra("android.intent.extra.TITLE_NAME", "发帖");
                        intent.putExtra("android.intent.extra.ACTION", action);
                        intent.putExtra("android.intent.extra.DEFAULT_STYLE", true);
                        startActivity(intent);
                    }
                }
            });

            rlTitle.setVisibility(View.VISIBLE);
            rlRecruitTitle.setVisibility(View.GONE);
            rlCommunityTitle.setVisibility(View.VISIBLE);
            rlOrgTitle.setVisibility(View.GONE);
            rlMineTitle.setVisibility(View.GONE);

            Fragment fragment = fm.findFragmentByTag("CommunityFragment");
            if (fragment == null) {
                CommunityFragment communityFragment = new CommunityFragment();
                // The community fragment is added only on the first visit, like the other tabs.
                fm.beginTransaction().add(R.id.contentCommunity, communityFragment, "CommunityFragment").commit();
            }
        } else if (page == 4) {
            ivMain.setImageResource(R.drawable.main_tab_home_selector);
            ivRecruit.setImageResource(R.drawable.main_tab_recruit_selector);
            ivOrg.setImageResource(R.drawable.main_tab_study_press);
            ivMine.setImageResource(R.drawable.main_tab_my_selector);

            contentMain.setVisibility(View.GONE);
            contentRecruit.setVisibility(View.GONE);
            contentCommunity.setVisibility(View.GONE);
            contentOrg.setVisibility(View.VISIBLE);
            contentMine.setVisibility(View.GONE);

            Fragment fragment = fm.findFragmentByTag("OrgFragment");
            if (fragment == null) {
                OrgFragment orgFragment = new OrgFragment();
                fm.beginTransaction().add(R.id.contentOrg, orgFragment, "OrgFragment").commit();
            }

            //配置标题
            llCommunity.setEnabled(true);
            tvCommunity.setText("社区");
            ivCommunity.setVisibility(View.VISIBLE);
            ivPostTopic.setVisibility(View.GONE);
            ivPostTopicTip.setVisibility(View.GONE);
            rlTitle.setVisibility(View.VISIBLE);
            rlRecruitTitle.setVisibility(View.GONE);
            rlCommunityTitle.setVisibility(View.GONE);
            rlOrgTitle.setVisibility(View.VISIBLE);
            rlMineTitle.setVisibility(View.GONE);
        } else if (page == 5) {
            ivMain.setImageResource(R.drawable.main_tab_home_selector);
            ivRecruit.setImageResource(R.drawable.main_tab_recruit_selector);
            ivOrg.setImageResource(R.drawable.main_tab_study_selector);
            ivMine.setImageResource(R.drawable.main_tab_my_press);


            contentMain.setVisibility(View.GONE);
            contentRecruit.setVisibility(View.GONE);
            contentCommunity.setVisibility(View.GONE);
            contentOrg.setVisibility(View.GONE);
            contentMine.setVisibility(View.VISIBLE);

            Fragment fragment = fm.findFragmentByTag("MyFragment");
            if (fragment == null) {
                MyFragment myFragment = new MyFragment();
                // This tab's fragment is added only on its first visit; after that, switching to
                // page 5 just changes visibility.
                fm.beginTransaction().add(R.id.contentMine, myFragment, "MyFragment").commit();
            }

            //配置标题
            llCommunity.setEnabled(true);
            tvCommunity.setText("社区");
            ivCommunity.setVisibility(View.VISIBLE);
            ivPostTopic.setVisibility(View.GONE);
            ivPostTopicTip.setVisibility(View.GONE);

            rlTitle.setVisibility(View.VISIBLE);
            rlRecruitTitle.setVisibility(View.GONE);
            rlCommunityTitle.setVisibility(View.GONE);
            rlOrgTitle.setVisibility(View.GONE);
            rlMineTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 学习服务弹出框
     *
     * @param context
     * @param v
     */
    private void showServiceWindow(final Context context, View v) {
        BottomSelectWindow tab_class = new BottomSelectWindow(context, false);
        tab_class.setOnBottomSelectListner(new BottomSelectWindow.OnBottomSelectListener() {
            @Override
            public void onSelect(int key) {
                // Key 2 places a phone call and key 1 opens the online chat screen; any other key
                // does nothing.
                if (key == 2) {
                    //拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    // ACTION_CALL needs the call-phone permission. If starting it throws
                    // SecurityException, the same tel: URI is reused with ACTION_DIAL, which only
                    // opens the dialer with the number filled in.
                    try {
                        context.startActivity(intent);
                    } catch (SecurityException e) {
                        context.startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
                    }
                } else if (key == 1) {
                    //在线咨询
                    Intent intent = new Intent(context, MQConversationActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        tab_class.showPopupWindow(v);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // time t stores t; a press at t+1500 ms is within 2000 ms and exits, while one at
            // t+2500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // MobclickAgent is notified first, then finish closes this activity, and
                // System.exit(0) ends the whole process.
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling never closes the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 记录推广渠道
     */
    private void recordChannel() {
        String channel = getChannelName();
        // Only non-empty channel names beginning with "school" are recorded; other channels and a
        // null or empty result are ignored.
        if (!TextUtils.isEmpty(channel) && channel.startsWith("school")) {
            CollectionDataManager.addChannel(channel);
        }
    }

    /**
     * 获取推广渠道名称
     */
    public String getChannelName() {
        // Stays empty if the package lookup throws NameNotFoundException. getString returns null
        // when the channel key is absent, and recordChannel's TextUtils.isEmpty check treats that
        // the same as empty.
        String channel = "";
        try {
            channel = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * These tagged subscribers run when an EventBus post carries the matching tag and argument
     * type. They receive events only between the register call in onCreate and the unregister call
     * in onDestroy.
     */
    @Subscriber(tag = "goToLogin")
    public void goToLogin(String msg) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up_in, 0);
    }

    @Subscriber(tag = "showUser")
    public void showUser(String clientId) {
        Intent intent = new Intent(this, PersonalPageActivity.class);
        // replace drops every "c" wherever it occurs, so "c123" becomes uid "123".
        intent.putExtra("ARG_UID", clientId.replace("c", ""));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up_in, 0);
    }

    @Subscriber(tag = "closeNoti")
    public void closeNoti(Long id) {
        // Called through the bus with the id of a notification to cancel.
        NotiUtils.closeNoti(id);
    }

    @Subscriber(tag = "sendNoti")
    public void sendNoti(String conversId) {
        // No notification is posted when logged out or when the current client has no conversation
        // with this id. A conversation flagged silent is also skipped; a null silent flag counts
        // as not silent.
        if (!AccountApi.isLogin()) {
            return;
        }
        Convers convers = ConversApi.get(UserApi.getClientId(), conversId);
        if (convers == null) {
            return;
        }
        if (convers.getIsSilent() != null && convers.getIsSilent()) {
            return;
        }
        NotiUtils.sendNoti(this, convers);
    }

    @Subscriber(tag = "goToGroupMaster")
    public void goToGroupMaster(int groupId) {
        Intent intent = new Intent(this, GroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    @Subscriber(tag = "goToGroupSetting")
    public void goToGroupSetting(String conversId) {
        Intent intent = new Intent(this, ChatSettingActivity.class);
        // The conversation id is passed on unchanged, so the settings screen works from the same
        // id the bus event carried.
        intent.putExtra("conversId", conversId);
        startActivity(intent);
    }

    @Subscriber(tag = "finishMainActivity")
    public void finishMainActivity(String p) {
        // Lets other screens close the main screen by posting this tag; onDestroy then runs its
        // usual cleanup.
        finish();
    }

    private void login() {
        String registerId = JPushUtil.getRegId();
        // The push registration id is sent with the refresh. A response reporting success saves
        // the user info and then requests a token; an unsuccessful response clears both the
        // account and the local user info. A request failure reaches onFaile, which changes
        // nothing, so the existing login stays.
        LoginApi.refreshUserInfo(registerId, new ApiListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper loginWrapper) {
                if (loginWrapper.isSuccess()) {
                    UserApi.saveLocalUserInfo(loginWrapper);
                    TokenApi.getToken();
                } else {
                    AccountApi.clearAccount();
                    UserApi.clearLocalUserInfo();
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register in onCreate so no further events reach this
        // destroyed activity. The shared database helper is closed only when getInstance returns
        // one.
        EventBus.getDefault().unregister(this);
        DBOpenHelper dbOpenHelper = DBOpenHelper.getInstance();
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
        super.onDestroy();
    }
}
