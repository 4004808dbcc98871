/*
 * Home screen fragment that loads the home-page data off the main thread, turns its sections into
 * a list of view holders and shows them in a pull-to-refresh list. A pull re-fetches the data and
 * rebuilds the adapter from scratch rather than merging into it. A daily check-in icon is shown or
 * hidden from a stored last-open time and the local user's check-in info. Tapping it calls the
 * sign-in API. On success the reward dialog appears, and from that dialog a token check leads to
 * the credit store. The EventBus registration made when the view is built is undone in
 * onDestroyView.
 */
package com.drabevik.quavolia.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.miansigndialog.MainSignDialog;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.LoginApi;
import com.quavolia.model.api.TokenApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.entity.CheckInWrapper;
import com.quavolia.model.entity.LoginWrapper;
import com.quavolia.model.entity.MainBanner;
import com.quavolia.model.entity.Match;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.PrefUtil;
import com.lib.quavolia.duiba.CreditActivity;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.menu.ChooseSearchTagActivity;
import com.drabevik.quavolia.holder.HolderIntegiryLine;
import com.drabevik.quavolia.holder.HomeBannerDataHolder;
import com.drabevik.quavolia.holder.MainActivityDataHolder;
import com.drabevik.quavolia.holder.MainDayClassDataHolder;
import com.drabevik.quavolia.holder.MainDividerDataHolder;
import com.drabevik.quavolia.holder.MainFiveEntranceDataHolder;
import com.drabevik.quavolia.holder.MainHotPositionDataHolder;
import com.drabevik.quavolia.holder.MainHotWordDataHolder;
import com.drabevik.quavolia.holder.MainInformationDataHolder;
import com.drabevik.quavolia.holder.MainNewsDataHolder;
import com.drabevik.quavolia.holder.MainOnlineListenDataHolder;
import com.drabevik.quavolia.holder.MainWeChatClassDataHolder;
import com.drabevik.quavolia.holder.find.MatchListDataHolder;
import com.drabevik.quavolia.holder.org.OrgBannerHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.MainHome;
import com.drabevik.quavolia.manager.entity.RecruitJobItem;
import com.drabevik.quavolia.utils.UiUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * The list is a single page: every load marks the adapter as having no more items and removes the
 * footer, so paging never continues past the first result.
 */
public class MainFragment extends BaseLoadFragment {
    private LMListView lv;
    /**
     * Reassigned on every refresh by instanceAdapter, so code that reads this field later always
     * sees the newest adapter.
     */
    private GenericAutoRefreshAdapter mAdapter;
    private ImageView ivSign;
    /**
     * Built once per view in initWindos, and shown only after a sign-in response carries check-in
     * info.
     */
    private MainSignDialog dialog;

    @Override
    protected View onCreateViewCompletely(Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_main, null);
        lv = (LMListView) view.findViewById(R.id.lv);

        View rlHome = view.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChooseSearchTagActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });

        final MainHome mainHome = (MainHome) result;
        // The true flag makes the sections below the hot words arrive 200 ms later instead of in
        // the first batch.
        instanceAdapter(mainHome, true);
        initWindos();
        isShowSign(view);

        // Pull-from-start mode is set again 1.5 seconds after the view is built, on top of the
        // mode given to bindLazyLoading.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }, 1500);
        return view;
    }

    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        // Uses getMainIndex(false), while the refresh callback uses getMainIndex(true).
        MainHome mainHome = NetManager.getMainIndex(false);
        try {
            // The encyclopedia categories are optional: if that request throws, the field keeps
            // whatever getMainIndex left there and the home data is still returned.
            mainHome.encyclopedias = NetManager.getEncyclopediaFirstCategory();
        } catch (Exception e) {
            //百科分类获取失败时忽略,首页数据照常返回
        }
        return mainHome;
    }

    @Override
    protected void onResultIsNull(LinearLayout parent) {
    }

    private void instanceAdapter(final MainHome mainHome, boolean isFirstLoad) {
        // Builds a fresh adapter whose load callback repeats the background fetch for
        // pull-to-refresh.
        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
            @Override
            public Object onLoad(int page, int type) throws Exception {
                MainHome mainHome = NetManager.getMainIndex(true);
                try {
                    mainHome.encyclopedias = NetManager.getEncyclopediaFirstCategory();
                } catch (Exception e) {
                    //百科分类获取失败时忽略,首页数据照常返回
                }
                return mainHome;
            }
        }, 14, 1) {

            @Override
            protected void onSuccess(int type, int resultCount) {
                // Any successful load ends paging at once, so no footer load follows a refresh.
                mAdapter.setNoMore(true);
                lv.removeLMFootView();
            }

            @Override
            protected void onFailure(int type) {
                // The retry footer is offered only for failures of type 1; other types fail
                // silently.
                if (type == 1) {
                    lv.showFootViewRetryLoad(this);
                }
            }

            @Override
            protected Object[] onHandleHolder(int type, int page, Object data) {
                // Instead of returning holders for this adapter, the fresh data is handed to a
                // brand-new adapter. The result returned is a count of 0 and an empty match list,
                // so the old adapter adds nothing.
                MainHome mainHome = (MainHome) data;
                // 首页数据更新后，停止热搜词动画
                int count = mAdapter.getCount();
                // Hot-word animations in the outgoing adapter are stopped before it is replaced,
                // since nothing refers to those holders once the list switches adapters.
                for (int i = 0; i < count; i++) {
                    DataHolder holder = mAdapter.queryDataHolder(i);
                    if (holder instanceof MainHotWordDataHolder) {
                        ((MainHotWordDataHolder) holder).stopAnim();
                    }
                }
                // The false flag puts every section into the new adapter in one batch, with no
                // delayed post.
                instanceAdapter(mainHome, false);
                Object[] objects = new Object[2];
                objects[0] = 0;
                objects[1] = new ArrayList<Match>();
                return objects;
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.PULL_FROM_START);


        // mAdapter was assigned above before this call, so the delayed runnable in getData appends
        // to this new adapter.
        List<DataHolder> holders = getData(mainHome, isFirstLoad);

        mAdapter.addDataHolders(holders);
        lv.setAdapter(mAdapter);
        // Paging is switched off immediately, because the whole home page arrives in one response.
        mAdapter.setNoMore(true);
        lv.removeLMFootView();

    }

    /**
     * Builds the top of the page: the banner appears only when the top banner list is non-empty,
     * while the entrance row and hot-word row are always added. The remaining sections come from
     * delayedHolders, either inline or appended later.
     */
    private List<DataHolder> getData(final MainHome mainHome, boolean isFirstLoad) {
        List<DataHolder> holders = new ArrayList<DataHolder>();

        // 首页Banner
        if (mainHome.top_banner_list != null && !mainHome.top_banner_list.isEmpty()) {
            MainBanner mainHead = new MainBanner();
            mainHead.isHome = true;
            mainHead.setData(mainHome.top_banner_list);
            holders.add(new HomeBannerDataHolder(mainHead));
        }

        // 首页入口
        holders.add(new MainFiveEntranceDataHolder(mainHome, 1));

        // 热搜词
        holders.add(new MainHotWordDataHolder(mainHome, 2));

        if (isFirstLoad) {
            // The runnable reads mAdapter when it runs, 200 ms later, and appends the lower
            // sections to whatever adapter is current at that moment.
            lv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addDataHolders(delayedHolders(mainHome));
                }
            }, 200);
        } else {
            holders.addAll(delayedHolders(mainHome));
        }

        return holders;
    }

    /**
     * Adds each lower section only when its list is non-null and non-empty. Every section except
     * the company news is preceded by a divider holder, in this fixed order: jobs, news,
     * information, second banner, WeChat courses, videos, daily courses, events.
     */
    private List<DataHolder> delayedHolders(final MainHome mainHome) {
        List<DataHolder> holders = new ArrayList<DataHolder>();

        // 职位列表
        if (mainHome.hot_job_list != null && !mainHome.hot_job_list.isEmpty()) {
            holders.add(new MainDividerDataHolder(4));
            List<RecruitJobItem> jobItems = mainHome.hot_job_list;
            // Caps the hot jobs at eight. For example, 12 jobs become the first 8; subList returns
            // a view backed by the original list, not a copy.
            if (mainHome.hot_job_list.size() > 8) {
                jobItems = mainHome.hot_job_list.subList(0, 8);
            }
            holders.add(new MainHotPositionDataHolder(jobItems, 3));
        }

        // 首页->最新公司快讯
        if (mainHome.hot_company_newsflash_list != null && !mainHome.hot_company_newsflash_list.isEmpty()) {
            holders.add(new MainNewsDataHolder(mainHome.hot_company_newsflash_list, 5));
        }

        // 首页->公开资料
        if (mainHome.two_video_course != null && !mainHome.two_video_course.isEmpty()) {
            holders.add(new MainDividerDataHolder(4));
            holders.add(new MainInformationDataHolder(mainHome, 6));
        }


        // 首页第二个轮播图
        if (mainHome.bottom_banner_list != null && !mainHome.bottom_banner_list.isEmpty()) {
            MainBanner midMainBanner = new MainBanner();
            midMainBanner.setData(mainHome.bottom_banner_list);
            holders.add(new MainDividerDataHolder(4));
            OrgBannerHolder orgBannerHolder = new OrgBannerHolder(midMainBanner, 12);
            orgBannerHolder.from = 1;
            holders.add(orgBannerHolder);
        }

        // 微信课程列表
        if (mainHome.weixin_course_list != null && !mainHome.weixin_course_list.isEmpty()) {
            holders.add(new MainDividerDataHolder(4));
            holders.add(new MainWeChatClassDataHolder(mainHome.weixin_course_list, 7));
        }

        // 热门视频列表
        if (mainHome.hot_video_List != null && !mainHome.hot_video_List.isEmpty()) {
            holders.add(new MainDividerDataHolder(4));
            holders.add(new MainOnlineListenDataHolder(mainHome.hot_video_List, 8));
        }

        // 热门日课列表
        if (mainHome.hot_course_List != null && !mainHome.hot_course_List.isEmpty()) {
            holders.add(new MainDividerDataHolder(4));
            holders.add(new MainDayClassDataHolder(mainHome.hot_course_List, 9));
        }

        // 热点活动列表
        if (mainHome.hot_event_list != null && !mainHome.hot_event_list.isEmpty()) {
            holders.add(new MainDividerDataHolder(4));
            // The events header is followed by one MatchListDataHolder per event, with padded line
            // holders only between events. For example, 3 events give match, line, match, line,
            // match.
            holders.add(new MainActivityDataHolder("", 10));

            int matchSize = mainHome.hot_event_list.size();
            for (int i = 0; i < matchSize; i++) {
                Match match = mainHome.hot_event_list.get(i);
                // The flag is set on the Match object taken from mainHome's own list, so the
                // change is visible wherever that entity is held.
                match.from = 1;
                if (i != 0) {
                    HolderIntegiryLine lineHolder = new HolderIntegiryLine("", 13);
                    lineHolder.isPadding = true;
                    holders.add(lineHolder);
                }
                holders.add(new MatchListDataHolder(match, 11));
            }
        }
        return holders;
    }

    /**
     * Decides the check-in icon's visibility and records this call as the latest open.
     */
    public void isShowSign(View view) {
        ivSign = (ImageView) view.findViewById(R.id.iv_sign);
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap sends the sign-in request only when AccountApi.isLogin(true) returns true.
                if (AccountApi.isLogin(true)) {
                    requestSignIn();
                }
            }
        });

        // With no stored value the default 0 maps to 1970, so on first use the date always differs
        // from today and the icon depends only on the check-in info.
        long time = PrefUtil.getLong("openApptime", 0);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(time);

        Calendar today = Calendar.getInstance();
        LoginWrapper memberEntity = UserApi.getLocalUserInfo();
        // The icon shows only when the local user has no check-in info and the last open fell on a
        // different year, month or day of month.
        if (memberEntity.getIscheck() == null &&
                ((last.get(Calendar.YEAR) != today.get(Calendar.YEAR))
                        || (last.get(Calendar.MONTH) != today.get(Calendar.MONTH))
                        || (last.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)))) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            ivSign.setVisibility(View.GONE);
        }
        // The current time is saved after the comparison, so a second call on the same calendar
        // day finds matching dates and hides the icon.
        PrefUtil.setLong("openApptime", today.getTimeInMillis());
    }

    private void initWindos() {
        dialog = new MainSignDialog(getActivity());
        dialog.setOnMainSignListener(new MainSignDialog.OnMainSignListener() {
            @Override
            public void onSgin() {
                // The store opens only after the token request succeeds; on failure nothing
                // happens.
                TokenApi.getTokenInfo(new ApiListener() {
                    @Override
                    public void onSuccess(Object o) {
                        goToStore();
                    }

                    @Override
                    public void onFaile() {

                    }
                });
            }
        });
    }

    private void requestSignIn() {
        String session_id = UserApi.getSessionId();
        // Uses the stored session id; onFaile leaves the icon and the user data unchanged.
        LoginApi.signIn(session_id, new ApiListener<CheckInWrapper>() {
            @Override
            public void onSuccess(CheckInWrapper response) {
                if (response != null) {
                    if (response.getMessage() != null) {
                        // Posts true under the "freshProfile" tag whenever the response carries a
                        // message.
                        EventBus.getDefault().post(true, "freshProfile");
                    }
                    UiUtil.ToastShort(getActivity(), response.getMessage());
                    // Any non-null response hides the icon, whether or not check-in info came
                    // back.
                    ivSign.setVisibility(View.GONE);
                    if (response.getCheckInfo() != null) {
                        LoginWrapper memberEntity = UserApi.getLocalUserInfo();
                        memberEntity.setIscheck(response.getCheckInfo());
                        // The stored tox_money string is parsed, increased by 5 and saved back as
                        // text. For example, "120" becomes "125".
                        int money = Integer.parseInt(memberEntity.getTox_money()) + 5;
                        memberEntity.setTox_money("" + money);
                        UserApi.saveLocalUserInfo(memberEntity);
                        ivSign.setVisibility(View.GONE);
                        // The reward dialog is shown only when the response includes check-in
                        // info.
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    private void goToStore() {
        Intent intent = new Intent();
        // Opens the credit activity with navigation and title colors and the API.duiba URL as
        // extras.
        intent.setClass(getActivity(), CreditActivity.class);
        intent.putExtra("navColor", "#0acbc1");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", API.duiba);
        startActivity(intent);
        // The listener goes into a static field of CreditActivity, so each call replaces any
        // listener set before. Only onLocalRefresh acts; the other callbacks are empty.
        CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
            @Override
            public void onShareClick(WebView mWebView, String url, String title, String text, String pic) {

            }

            @Override
            public void onLoginClick(WebView mWebView, String redirect) {
            }

            @Override
            public void onCopyCode(WebView mWebView, String url) {
            }

            /**
             * 我的积分刷新回调接口
             *
             * @param mWebView
             *            当前WebView窗口
             * @param credits
             *            当前积分数目
             */
            @Override
            public void onLocalRefresh(WebView mWebView, String credits) {
                //获得SharedPreferences
                SharedPreferences sp = getActivity().getSharedPreferences("MEMBER_ENTITY", getActivity().MODE_PRIVATE);
                //获得Editor 编辑内容
                android.content.SharedPreferences.Editor editor = sp.edit();
                // The credits string from the store is written under the tox_money key in
                // MEMBER_ENTITY preferences, and commit writes it synchronously.
                editor.putString("tox_money", credits);
                editor.commit();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateViewCompletely, so every registration made when
        // the view is built is removed with that view.
        EventBus.getDefault().unregister(this);
    }
}
