/*
 * Shows a scrolling list of companies under a header that holds a text field and a swipeable image
 * banner. findViews sets the layout, attaches the header to the pull-to-refresh list and creates
 * this activity's Volley queue. initWindow uses those views, so it needs findViews to have run
 * first. It sets up the navigation bar and starts two separate asynchronous loads: companies
 * through CompanyApi, and banner items through a POST to the banner endpoint. Each success handler
 * appends to its own list field and then builds an adapter over that list; the queue is stopped in
 * onDestroy.
 */
package com.raldevan.quavolia.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.raldevan.quavolia.api.CompanyApi;
import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.mvp.iview.ICompanyView;
import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.network.entity.CompanyBannerItem;
import com.raldevan.quavolia.network.entity.CompanyBannerWrapper;
import com.raldevan.quavolia.network.entity.CompanyListWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.raldevan.quavolia.ui.adapter.CompanyListAdapter;
import com.raldevan.quavolia.ui.adapter.callback.Bee_PageAdapter;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyListActivity extends BaseActivity implements ICompanyView {


    private NavigationBar mBar;
    private PullToRefreshListView mListView;
    private View header;
    private EditText mEditText;
    private ViewPager mViewpager;
    private CompanyListAdapter mCompanyAdapter;
    private RequestQueue mRequestQueue;
    private DisplayImageOptions options;
    /**
     * Banner items returned by the server; setAdv reads this list to build one page view per item.
     */
    private List<CompanyBannerItem> companyBanner = new ArrayList<CompanyBannerItem>();
    private CompanyBannerItem companyBannerItem = new CompanyBannerItem();
    /**
     * Page views handed to Bee_PageAdapter, in the same order as the items in companyBanner.
     */
    private List<View> bannerListView = new ArrayList<View>();
    /**
     * Holds the companies that have been received; the adapter is built over this same list
     * object, not a copy made here.
     */
    private List<Company> companyList = new ArrayList<Company>();
    private int page = 1;
    private Bee_PageAdapter bee_pageAdapter;

    @Override
    public void getIntents() {
    }

    @Override
    public void findViews() {
        // The layout must be set before the findViewById calls below, otherwise they would return
        // null.
        setContentView(R.layout.activity_companylist);
        mBar = (NavigationBar) this.findViewById(R.id.company_bar);
        mListView = (PullToRefreshListView) this.findViewById(R.id.company_list);
        // The header is inflated without a parent and added to the inner ListView so that it
        // scrolls with the rows. It is added here, before RequestCompanyList's callback sets an
        // adapter; older platform ListViews only accept header views added before setAdapter.
        header = this.getLayoutInflater().inflate(R.layout.view_company_head, null, false);
        mEditText = (EditText) header.findViewById(R.id.company_edit);
        mViewpager = (ViewPager) header.findViewById(R.id.company_viewpager);
        mListView.getRefreshableView().addHeaderView(header);
        // Every request from this activity goes through this queue, which onDestroy stops.
        mRequestQueue = Volley.newRequestQueue(this);
    }

    @Override
    public void initWindow() {
        mBar.setTitle("公司");
        mBar.setLeftBack();
        mBar.setRightText("筛选");
        // Only the button value 1 is acted on; the listener ignores any other value.
        mBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                // 1 is the left back button
                if (button == 1) {
                    finish();
                    // The pending transition is set right after finish so the activity leaves with
                    // this slide pair instead of the default animation.
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }

            }
        });

        // Both calls return immediately and their responses can arrive in either order, because
        // the banner and the list fill independent views.
        RequestCompanyBanner();
        RequestCompanyList();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {

            }
        });
    }


    /**
     * Requests companies from CompanyApi with fixed arguments. On success it appends the returned
     * data to companyList and installs a new CompanyListAdapter over that list.
     */
    private void RequestCompanyList() {
        CompanyApi.getCompanys(0, 1, 10, 0, "", new ApiListener<CompanyListWrapper>() {
            @Override
            public void onSuccess(CompanyListWrapper resp) {
                // addAll throws on a null collection, so this depends on getData returning a list.
                companyList.addAll(resp.getData());
                mCompanyAdapter = new CompanyListAdapter(companyList, CompanyListActivity.this);
                mListView.setAdapter(mCompanyAdapter);
            }

            @Override
            public void onFaile() {

            }
        });
    }

    /**
     * Builds one ImageView per banner item and gives the views to the pager. It must run after
     * companyBanner has been filled, which is why only the banner response calls it. Views are
     * appended to bannerListView, and nothing here clears that list first.
     */
    private void setAdv() {
        companyBanner.size();
        // With EXACTLY, images are decoded to the target view's size. Both caches are on, so an
        // image shown again is reused and not downloaded a second time.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        for (int i = 0; i < companyBanner.size(); i++) {
            ImageView v = new ImageView(this);
            // displayImage loads asynchronously, so each page stays blank until its image arrives.
            // Universal Image Loader must have been initialised with a configuration before
            // getInstance is used like this.
            ImageLoader.getInstance().displayImage(companyBanner.get(i).getContent_url(), v, options);
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerListView.add(v);
        }
        bee_pageAdapter = new Bee_PageAdapter(bannerListView, this);
        mViewpager.setAdapter(bee_pageAdapter);
    }


    /**
     * POSTs page 1 with a count of 5 to the banner list endpoint, and GsonRequest parses the reply
     * into CompanyBannerWrapper. A usable reply fills companyBanner and builds the pager.
     */
    private void RequestCompanyBanner() {
        HashMap<String, String> params = new HashMap<>();
        String url = "https://www.app.example/api.php?s=/public/bannerlist";
        params.put("page", "1");
        params.put("count", "5");
        GsonRequest<CompanyBannerWrapper> request = new GsonRequest<CompanyBannerWrapper>(Request.Method.POST, url, CompanyBannerWrapper.class,
                new Response.Listener<CompanyBannerWrapper>() {
                    @Override
                    public void onResponse(CompanyBannerWrapper response) {
                        // When the reply or its course list is null, nothing is added and the
                        // pager gets no adapter.
                        if (response != null && response.getCourse() != null) {
                            companyBanner.addAll(response.getCourse());
                            setAdv();
                            System.out.print(response.getCourse()+"cccccccccccccccccccccccccccccc");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is only logged, so the banner stays empty.
                        Logger.logInfo(error.toString());
                    }
                },
                this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        // stop halts the queue's dispatchers, so requests still waiting in it are not processed
        // once the activity is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
