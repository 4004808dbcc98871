/*
 * Shows a company header (name, city, slogan, picture) above three tabbed pages (home, recruitment
 * and hot topics) held in a ViewPager bound to a TabLayout. initWindow builds the pages and asks
 * CompanyDetailPresenter to load the company by id. The view callback setInfo fills the header and
 * passes the company to the home page and its id and name to the hot-topic page. Tapping the
 * delivery image asks the presenter to perform a delivery for the same id.
 */
package com.raldevan.quavolia.ui.activity;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.raldevan.quavolia.mvp.ipresenter.ICompanyDetailPresenter;
import com.raldevan.quavolia.mvp.iview.ICompanyDetailView;
import com.raldevan.quavolia.mvp.presenter.CompanyDetailPresenter;
import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.ui.adapter.CompanyDetailAdapter;
import com.raldevan.quavolia.ui.fragment.CompanyHomeFragment;
import com.raldevan.quavolia.ui.fragment.HotTopicFragment;
import com.raldevan.quavolia.ui.fragment.RecruitmentFragment;
import com.raldevan.quavolia.ui.widgets.CircleImageView;
import com.raldevan.quavolia.ui.widgets.NavigationBar;
import com.drabevik.quavolia.R;

import java.util.ArrayList;

public class CompanyDetailActivity extends BaseFragmentActivity implements ICompanyDetailView{

    private CircleImageView       iv_company_picture;
    private ImageView             iv_delivery;
    private TextView              tv_company_name;
    private TextView              tv_company_city;
    private TextView              tv_company_slogan;
    private TabLayout             tab_company;
    private ViewPager             vp_company;
    private NavigationBar         nav_bar;


    private String                             mCompanyId;
    private ImageLoader 					  mImageLoader;
    private DisplayImageOptions 			  mOption;
    private ICompanyDetailPresenter 		  iCompanyPresenter;
    private Context     					  context;
    private CompanyDetailAdapter        mAdapter;
    private ArrayList<Fragment> listFragments;

    @Override
    public void getIntents() {
        // The id arrives as an int extra, defaulting to 1 when absent, and is kept as a string for
        // both presenter calls.
        mCompanyId = getIntent().getIntExtra("CompanyId", 1)+"";
    }

    @Override
    public void findViews() {
        setContentView(R.layout.activity_company_detail);

        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        iv_company_picture = (CircleImageView) findViewById(R.id.iv_company_picture);
        iv_delivery        = (ImageView)       findViewById(R.id.iv_delivery);
        tv_company_name    = (TextView)        findViewById(R.id.tv_company_name);
        tv_company_city    = (TextView)        findViewById(R.id.tv_company_city);
        tv_company_slogan  = (TextView)        findViewById(R.id.tv_company_slogan);
        tab_company        = (TabLayout)       findViewById(R.id.tab_company);
        vp_company         = (ViewPager)       findViewById(R.id.vp_company);

    }

    @Override
    public void initWindow() {
        nav_bar.setLeftImage(R.drawable.nav_back);
        nav_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int which) {
                if (which == 1) {
                    finish();
                }
            }
        });

        // Images are cached in memory and on disk and scaled to the target view's exact size.
        mOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        mImageLoader = ImageLoader.getInstance();

        // setInfo casts pages by index, so this order (home at 0, recruitment at 1, hot topics at
        // 2) must stay in step with those casts.
        listFragments = new ArrayList<>();
        listFragments.add(new CompanyHomeFragment());
        listFragments.add(new RecruitmentFragment());
        listFragments.add(new HotTopicFragment());

        mAdapter = new CompanyDetailAdapter(getSupportFragmentManager(),this,listFragments);

        vp_company.setAdapter(mAdapter);
        // Binding the tabs to the pager takes the tab titles from the adapter and keeps tab
        // selection and swiping in sync.
        tab_company.setupWithViewPager(vp_company);
        tab_company.setTabMode(TabLayout.MODE_FIXED);

        iCompanyPresenter = new CompanyDetailPresenter(this);
        iv_delivery.setOnClickListener(this);
        iCompanyPresenter.loadComany(mCompanyId);
        // The title stays blank until setInfo replaces it with the company name.
        nav_bar.setTitle("");
    }

    @Override
    public void setInfo(Company company) {
        // The company name fills both the navigation title and the header text.
        nav_bar.setTitle(company.getName());
        tv_company_name.setText(company.getName());
        tv_company_city.setText(company.getCity());
        tv_company_slogan.setText(company.getSlogan());
        mImageLoader.displayImage(company.getPicture(), iv_company_picture, mOption);
        ((CompanyHomeFragment)listFragments.get(0)).setInfo(company);

        HotTopicFragment hotTopicFragment = (HotTopicFragment) listFragments.get(2);
        hotTopicFragment.setCompanyId(company.getId());
        hotTopicFragment.setCompanyName(company.getName());
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view id, and the delivery request uses the same id string taken
        // from the intent.
        if(v.getId() == R.id.iv_delivery){
            iCompanyPresenter.doDelivery(mCompanyId);
        }
    }
}
