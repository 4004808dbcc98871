/*
 * Shows the course home screen: a header holding an auto-advancing image banner and two radio tabs
 * sits above a pull-to-refresh list of courses, filled page by page from one of two POST
 * endpoints. The view tree is built once and cached in rootView. onActivityCreated wires the
 * listeners, starts the banner thread and, until a banner load has succeeded, triggers the first
 * loads. The shared fields isType (which tab is active) and page (the last page requested) decide
 * which endpoint a refresh calls and which late responses getHomeCourseList still applies. Tapping
 * a course row opens the course detail screen with that row's id, image and title.
 */
package com.raldevan.quavolia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldevan.quavolia.network.entity.CourseItem;
import com.raldevan.quavolia.network.entity.CoursesListWrapper;
import com.raldevan.quavolia.network.entity.HomeCourseWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.activity.CourseDetailActivity;
import com.raldevan.quavolia.ui.activity.IBtnCallListener;
import com.raldevan.quavolia.ui.adapter.HomeListAdapter;
import com.raldevan.quavolia.ui.widgets.DotViewPager;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程首页 Fragment.
 */
public class HomeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, IBtnCallListener {
    
    // NavigationBar固定标题
    private NavigationBar mNavBar;
    
    // 下拉刷新控件
    private PullToRefreshListView mHomeListView;
    
    // 滚动view
    private DotViewPager mViewPager;
    
    /**
     * The two tab buttons in the list header. Checking one swaps their background colours and, if
     * the tab really changed, reloads page 1 from that tab's endpoint.
     */
    private RadioButton mRecommendBtn, mGuessLikeBtn;
    
    /**
     * Created lazily in onActivityCreated and stopped in onDestroy. Every banner and course
     * request goes through this one queue.
     */
    private RequestQueue mRequestQueue;
    
    // 显示title
    private ArrayList<String> mConentList, mTitleList = new ArrayList<String>();

    // 适配器
    private HomeListAdapter mHomeListAdapter;

    /**
     * Callback into the host activity, set in onAttach. It stays null when the host does not
     * implement IBtnCallListener.
     */
    private IBtnCallListener mbtnListener;

    // Fragment根View
    private View rootView;

    private List<String> mUrlList;// 图片url list
    // 轮播线程
    private boolean isLoop;

    /**
     * True while the recommended-courses endpoint is the active source, false for guess-you-like.
     * It starts false, so the first check of the recommend button counts as a tab change and
     * triggers a load.
     */
    private boolean isType;

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
     * and may touch the pager. Each message from the banner thread advances the pager by one item.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mViewPager.getViewPager().setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    };
    /**
     * Last page requested, shared by both tabs. It is reset to 1 on a tab switch or pull-down and
     * incremented on pull-up. count is the page size sent with every list request.
     */
    int page = 1;
    int count = 20;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept across view re-creation, so adapters, header and list setup
        // happen only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            mHomeListAdapter = new HomeListAdapter(getActivity());

            mNavBar = (NavigationBar) rootView.findViewById(R.id.nav_bar);
            mHomeListView = (PullToRefreshListView) rootView.findViewById(R.id.homeListView);

            LayoutInflater headerInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View headerView = headerInflater.inflate(R.layout.view_home_list_top_layout, null);
            mViewPager = (DotViewPager) headerView.findViewById(R.id.home_view_pager);
            mRecommendBtn = (RadioButton) headerView.findViewById(R.id.home_recommend);
            mGuessLikeBtn = (RadioButton) headerView.findViewById(R.id.home_guess_u_like);
            mRecommendBtn.setOnCheckedChangeListener(this);
            mGuessLikeBtn.setOnCheckedChangeListener(this);

            // The header is added before setAdapter, which older ListView versions require.
            mHomeListView.getRefreshableView().addHeaderView(headerView);
            // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next
            // page.
            mHomeListView.setMode(PullToRefreshBase.Mode.BOTH);
            mHomeListView.setAdapter(mHomeListAdapter);
        }
        // A View can have only one parent, so the cached root is detached from any previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created once and reused when onActivityCreated runs again for the cached view.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        // 轮播线程
        cyclePlay();

        // 初始化 NavigationBar 固定文本
        mNavBar.setLeftImage(R.drawable.nav_menu);
        mNavBar.setTitle(getString(R.string.home));
        mNavBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // Only button value 1 acts; it forwards the tap to the host activity. All other
                // values are ignored.
                if (button != 3) {
                    if (button == 1) {
                        mbtnListener.transfermsg();
                    }
                }
            }
        });

        mHomeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                List<CourseItem> list = mHomeListAdapter.getList();
                // The list's first rows are headers, so positions are shifted by two to reach the
                // adapter index. The bounds check drops taps on header or trailing rows.
                if (list != null && position - 2 >= 0 && position - 2 < list.size()) {
                    Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                    intent.putExtra("ARG_ID", list.get(position - 2).getId());
                    intent.putExtra("ARG_IMG", list.get(position - 2).getImg());
                    intent.putExtra("ARG_TITLE", list.get(position - 2).getTitle());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }
        });

        // 监听事件
        mHomeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts the current tab at page 1. Because the page is 1, the response handler
                // clears the adapter before appending.
                page = 1;
                if (isType) {
                    getRecommendCourse(page,count);
                }else {
                    guessULikeCourses(page,count);
                }
                mHomeListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, page 2 becomes 3 and page 3 is requested. If a pull-down resets
                // page to 1 before that response arrives, getHomeCourseList drops it.
                page = page + 1;
                if (isType) {
                    getRecommendCourse(page,count);
                }else {
                    guessULikeCourses(page,count);
                }
                mHomeListView.onRefreshComplete();
            }
        });

        // 初始化 ListView
        if (mUrlList == null) {
            // 首页默认推荐课程上色
            mRecommendBtn.setBackgroundColor(getResources().getColor(R.color.grey_home_tab_deep));
            // Checking this fires onCheckedChanged, which loads page 1 of recommended courses
            // because isType is still false. That leaves getHomeTopList below to fetch only the
            // banner. mUrlList is set there and cleared if the banner request fails, so a later
            // onActivityCreated on the cached view skips this block only after a banner load.
            mRecommendBtn.setChecked(true);

            // Clears any stale indicator state, then shows the refreshing indicator while the
            // first loads run.
            mHomeListView.onRefreshComplete();
            mHomeListView.setRefreshing(true);

            // 获取顶部图片和课程列表
            getHomeTopList();
        }
    }

    /**
     * 轮播函数 每4秒轮播一次
     */
    private void cyclePlay() {
        // Guards against starting a second banner thread when onActivityCreated runs again for the
        // cached view.
        if (isLoop) {
            return;
        }
        isLoop = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Once onDestroy clears isLoop, the loop ends after its current sleep, sending at
                // most one more message.
                while (isLoop) {
                    SystemClock.sleep(4000);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    // 获取轮播图片列表
    private void getHomeTopList() {
        // A non-null mUrlList marks that a banner load has started. The error listener resets it
        // to null so that a later onActivityCreated retries.
        mUrlList = new ArrayList<String>();
        GsonRequest<HomeCourseWrapper> request = new GsonRequest<HomeCourseWrapper>(Method.POST,
                "https://www.app.example/api.php?s=/public/topList", HomeCourseWrapper.class,
                new Response.Listener<HomeCourseWrapper>() {
                    @Override
                    public void onResponse(HomeCourseWrapper response) {
                        // A null response or course list leaves the current banner untouched.
                        if (response != null && response.getCourse() != null) {
                            mUrlList.clear();
                            mTitleList.clear();
                            for (int i = 0; i < response.getCourse().size(); i++) {
                                mUrlList.add(response.getCourse().get(i).getImg());
                                mTitleList.add(response.getCourse().get(i).getTitle());
                            }
                            mViewPager.setViewConentData(response.getCourse());
                            mViewPager.setViewPagerData(mUrlList, mTitleList);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mUrlList = null;
                    }
                }, getActivity()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form parameters are supplied for the banner request.
                return null;
            }
        };
        mRequestQueue.add(request);
    }

    /**
     * 为你推荐课程
     * 
     * @param page
     * @param count
     */
    private void getRecommendCourse(int page, int count) {
        // isType is set before getHomeCourseList runs, because that method captures it as the tab
        // this request belongs to.
        isType = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        getHomeCourseList(params, "https://www.app.example/api.php?s=/Course/recommendcourses");
    }

    /**
     * 猜你喜欢
     * 
     * @param page
     * @param count
     */
    private void guessULikeCourses(int page, int count) {
        // Marks guess-you-like as the active source before the request captures isType.
        isType = false;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        getHomeCourseList(params, "https://www.app.example/api.php?s=/Course/guessULikeCourses");
    }

    private void getHomeCourseList(final HashMap<String, String> params, String url) {
        // Snapshot of the active tab at request time, compared against isType when the response
        // arrives.
        final boolean requestType = isType;
        GsonRequest<CoursesListWrapper> request = new GsonRequest<CoursesListWrapper>(Method.POST, url,
                CoursesListWrapper.class, new Response.Listener<CoursesListWrapper>() {
                    @Override
                    public void onResponse(CoursesListWrapper response) {
                        // With page at 1 after a pull-down, a late page-3 response fails 3 <= 1
                        // and is ignored. A page-1 response empties the adapter first, so a reload
                        // replaces the list rather than extending it.
                        if (response != null && response.getCoursesList() != null
                                && requestType == isType && Integer.parseInt(params.get("page")) <= page) {
                            // Responses for another tab, or from before a reload, are dropped.
                            if ("1".equals(params.get("page"))) {
                                mHomeListAdapter.cleanList();
                            }
                            mHomeListAdapter.addAllList(response.getCoursesList());
                        }
                        // The indicator is stopped and the list redrawn even when the response was
                        // dropped.
                        mHomeListView.onRefreshComplete();
                        mHomeListAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps its rows and page is left as it was. The error
                        // is only logged.
                        mHomeListView.onRefreshComplete();
                        Logger.logInfo(error.toString());
                    }
                }, getActivity()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored; only the button that became checked matters.
        if (isChecked) {
            if (buttonView == mRecommendBtn) {
                mRecommendBtn.setBackgroundColor(getResources().getColor(R.color.grey_home_tab_deep));
                mGuessLikeBtn.setBackgroundColor(getResources().getColor(R.color.grey_home_tab_light));
                // 为你推荐课程
                if (!isType) {
                    // Switching tabs starts again from page 1. The isType guard makes a reload
                    // happen only when the source really changes.
                    page = 1;
                    getRecommendCourse(page,count);
                    isType= true;
                }
            } else if (buttonView == mGuessLikeBtn) {
                mGuessLikeBtn.setBackgroundColor(getResources().getColor(R.color.grey_home_tab_deep));
                mRecommendBtn.setBackgroundColor(getResources().getColor(R.color.grey_home_tab_light));
                // 猜你喜欢
                if (isType) {
                    page = 1;
                    guessULikeCourses(page,count);
                    isType = false;
                }
            }
        }
    }

    /**
     * fragment销毁时销毁view跟线程
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the cached root so it no longer holds a reference to the old container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Ends the banner thread's loop.
        isLoop = false;
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    /**
     * HomeFragment itself implements the callback with no action.
     */
    @Override
    public void transfermsg() {

    }

    @Override
    public void onAttach(Activity activity) {
        // If the host is not an IBtnCallListener, the failed cast is swallowed and mbtnListener
        // stays null.
        try {
            mbtnListener = (IBtnCallListener) activity;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

}
