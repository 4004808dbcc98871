/*
 * Shows one company's detail page: a header with logo, name, city, slogan, a delivery button and
 * three tab titles sits as the first row of a paged list, and the list below it shows info,
 * recruitment or topic rows depending on the chosen tab. onCreate reads the company id and
 * delivery status from the intent, binds the views, then sets listeners and builds the presenter.
 * A tab tap swaps the list's adapter and asks the presenter to load, and the presenter's results
 * come back through setInfo, setRecruit, setTopic and setDeliveryButton. The current tab, kept in
 * mPage, decides which tab the list's paging callbacks load and whether a row tap opens anything.
 */
package com.drabevik.quavolia.activity.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.quavolia.hilistview.HiListLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.BaseFragmentActivity;
import com.drabevik.quavolia.activity.forum.ForumDetailActivity;
import com.drabevik.quavolia.activity.forum.QuestionsActivity;
import com.drabevik.quavolia.adapter.CompanyDetailAdapter;
import com.drabevik.quavolia.adapter.ForumAdapter;
import com.drabevik.quavolia.adapter.RecruitmentAdapter;
import com.drabevik.quavolia.mvp.ipresenter.ICompanyDetailPresenter;
import com.drabevik.quavolia.mvp.iview.ICompanyDetailView;
import com.drabevik.quavolia.mvp.presenter.CompanyDetailPresenter;
import com.drabevik.quavolia.network.entity.Company;
import com.quavolia.model.entity.ForumItem;
import com.drabevik.quavolia.network.entity.Recruitment;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.widgets.CircleImageView;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.List;

/**
 * file : CompanyDetailActivity.java
 * description : Page for company detail info
 */
public class CompanyDetailActivity extends BaseFragmentActivity implements ICompanyDetailView {

    /**
     * Which tab is showing; it picks the presenter load used for paging, the row-tap handling, and
     * the tab re-opened when the no-content view is tapped.
     */
    public static enum Page {
        INFO,
        RECRUIT,
        TOPIC;
    }


    private ICompanyDetailPresenter iCompanyPresenter;
    /* For topic page */
    private ForumAdapter topicAdapter;
    /* For recruit page */
    private RecruitmentAdapter recruitAdapter;
    /* For information page */
    private CompanyDetailAdapter infoAdapter;
    /**
     * Starts at INFO to match the info adapter installed in initWindow, so the first paging
     * request before any tab tap loads the info page.
     */
    private Page mPage = Page.INFO;


    public String mCompanyId;
    public View v_line;
    private LinearLayout lyt_question;

    /**
     * Read from the "status" extra; when true, initWindow starts the delivery button disabled with
     * the delivered image.
     */
    private boolean delivery;
    private HiListLayout hiLayout;

    private NavigationBar nav_bar;
    private CircleImageView iv_company_picture;
    private TextView tv_company_name;
    private TextView tv_company_city;
    private TextView tv_company_slogan;
    private ImageView iv_delivery;

    private TextView tv_info;
    private TextView tv_recruit;
    private TextView tv_topic;
    private View v_info;
    private View v_recurit;
    private View v_topic;

    /* Header for company detail view */
    private LinearLayout lyt_head;
    private ListView lv_company;
    private LinearLayout lyt_info;
    private LinearLayout lyt_recruit;
    private LinearLayout lyt_topic;

    private ImageLoader mImageLoader;
    public Company mCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);

        // Order matters: initWindow reads delivery and mCompanyId set here, and sets listeners on
        // views that findViews must bind first.
        getIntents();
        findViews();
        initWindow();

    }

    public void getIntents() {
        mCompanyId = getIntent().getStringExtra("CompanyId");
        delivery = getIntent().getBooleanExtra("status", false);
    }


    public void findViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        lyt_question = (LinearLayout) findViewById(R.id.lyt_question);
        hiLayout = (HiListLayout) findViewById(R.id.hi_layout);

        /* Create header view, but not project list view controlled by hiLayout */
        lyt_head = (LinearLayout) View.inflate(this, R.layout.view_company_detail_head, null);
        lv_company = hiLayout.getList_view();
        // The header becomes row 0 of the ListView, so every adapter item's list position is
        // shifted up by at least one; the topic row-tap handler subtracts for this.
        lv_company.addHeaderView(lyt_head);

        iv_company_picture = (CircleImageView) lyt_head.findViewById(R.id.iv_company_picture);
        iv_delivery = (ImageView)lyt_head.findViewById(R.id.iv_delivery);
        tv_company_name = (TextView) lyt_head.findViewById(R.id.tv_company_name);
        tv_company_city = (TextView) lyt_head.findViewById(R.id.tv_company_city);
        tv_company_slogan = (TextView) lyt_head.findViewById(R.id.tv_company_slogan);
        v_line = lyt_head.findViewById(R.id.v_line);

        lyt_info = (LinearLayout) lyt_head.findViewById(R.id.tab_info);
        lyt_recruit = (LinearLayout) lyt_head.findViewById(R.id.tab_recruit);
        lyt_topic = (LinearLayout) lyt_head.findViewById(R.id.tab_topic);
        tv_info = (TextView) lyt_head.findViewById(R.id.tv_info);
        tv_recruit = (TextView) lyt_head.findViewById(R.id.tv_recruit);
        tv_topic = (TextView) lyt_head.findViewById(R.id.tv_topic);
        v_info = lyt_head.findViewById(R.id.v_info);
        v_recurit = lyt_head.findViewById(R.id.v_recruit);
        v_topic = lyt_head.findViewById(R.id.v_topic);
    }

    public void initWindow() {
        mImageLoader = ImageLoader.getInstance();
        
        // Left empty until setInfo puts the company name in the bar.
        nav_bar.setTitle("");
        nav_bar.setLeftImage(R.drawable.nav_back);
        nav_bar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onButtonClick(int button) {
                /* 1 is the back button */
                if (button == 1) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
        });

        // The activity itself handles these clicks; onClick tells them apart by view id.
        iv_delivery.setOnClickListener(this);
        // A delivery already recorded in the intent disables the button, so its taps never reach
        // onClick until setInfo or setDeliveryButton enables it again.
        if (delivery) {
            iv_delivery.setImageResource(R.drawable.delivery_true);
            iv_delivery.setEnabled(false);
        }
        
        lyt_info.setOnClickListener(this);
        lyt_recruit.setOnClickListener(this);
        lyt_topic.setOnClickListener(this);
        lyt_question.setOnClickListener(this);

        // Every presenter call in this class goes through this field, so nothing may call the
        // presenter before initWindow has run.
        iCompanyPresenter = new CompanyDetailPresenter(this, this, mCompanyId);
        infoAdapter = new CompanyDetailAdapter(CompanyDetailActivity.this);
        hiLayout.setHiAdapter(infoAdapter, false);
        hiLayout.loadFirstPageWithNoContent();
        // Both callbacks pass the current mPage, so a refresh or next-page request always loads
        // whichever tab is showing at that moment.
        hiLayout.setHiListViewListener(new HiListLayout.HiListViewListener() {
            @Override
            public void loadFirstPage() {
                iCompanyPresenter.loadFirstPage(mPage);
            }

            @Override
            public void loadNextPage() {
                iCompanyPresenter.loadNextPage(mPage);
            }
        });

        lv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only topic rows react to taps; info and recruitment rows are ignored.
                if (mPage == Page.TOPIC) {
                    // Two rows come before the adapter's items: the header added in findViews and
                    // one more leading row. Tapping list position 2 therefore reads topic index 0.
                    // A null item ends the tap without opening anything.
                    ForumItem item = topicAdapter.getItem(position - 1  - 1);
                    if (item == null)
                        return;
                    String mPost_id = String.valueOf(item.getPost_id());
                    if (!TextUtils.isEmpty(mPost_id)) {
                        Intent intent = new Intent(CompanyDetailActivity.this, ForumDetailActivity.class);
                        intent.putExtra("POSTID", String.valueOf(mPost_id));
                        // The detail page gets both the post id and the poster's uid.
                        intent.putExtra("UID", item.getUserInfo().getUid());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }
            }
        });
    }

    /**
     * Switch tabe and update the title style of the tab
     */
    public void switchTab(int id) {
        /* Show the separation line first, the topic page hides it */
        v_line.setVisibility(View.VISIBLE);
        // The question bar is hidden first, and only the topic case shows it again, so leaving the
        // topic tab always hides it.
        lyt_question.setVisibility(View.GONE);

        // All tabs are greyed first so that only the selected one ends up with the dark title and
        // visible underline.
        resetTab();
        int tColor = Color.parseColor("#333333");

        // An id outside the three tabs leaves every tab grey, keeps mPage and starts no load.
        switch (id) {
        case R.id.tab_info:
            // Each adapter is created once and reused, so switching back to a tab keeps its old
            // rows on screen while the reload runs.
            hiLayout.startRefreshing();
            mPage = Page.INFO;
            if (infoAdapter == null)
                infoAdapter = new CompanyDetailAdapter(CompanyDetailActivity.this);
            hiLayout.setHiAdapter(infoAdapter, false);
            tv_info.setTextColor(tColor);
            v_info.setVisibility(View.VISIBLE);
            infoAdapter.notifyDataSetChanged();
            // The info tab reloads the company itself rather than a page of rows; the result
            // arrives in setInfo.
            iCompanyPresenter.loadComany(mCompanyId);
            break;

        case R.id.tab_recruit:
            hiLayout.startRefreshing();
            mPage = Page.RECRUIT;
            if (recruitAdapter == null)
                recruitAdapter = new RecruitmentAdapter(CompanyDetailActivity.this);
            hiLayout.setHiAdapter(recruitAdapter, false);
            tv_recruit.setTextColor(tColor);
            v_recurit.setVisibility(View.VISIBLE);
            recruitAdapter.notifyDataSetChanged();
            iCompanyPresenter.loadRecruit(mCompanyId);
            break;

        case R.id.tab_topic:
            hiLayout.startRefreshing();
            v_line.setVisibility(View.GONE);
            mPage = Page.TOPIC;
            if (topicAdapter == null)
                topicAdapter = new ForumAdapter(CompanyDetailActivity.this, true);
            hiLayout.setHiAdapter(topicAdapter, false);
            tv_topic.setTextColor(tColor);
            v_topic.setVisibility(View.VISIBLE);
            lyt_question.setVisibility(View.VISIBLE);
            topicAdapter.notifyDataSetChanged();
            iCompanyPresenter.loadTopic(mCompanyId);
            break;
        }
    }

    /**
     * Reset the title style for all tabs: [ info | recruitment | topic ]
     */
    public void resetTab() {
        int tColor = Color.parseColor("#999999");
        tv_info.setTextColor(tColor);
        tv_topic.setTextColor(tColor);
        tv_recruit.setTextColor(tColor);
        // INVISIBLE rather than GONE keeps each underline's space, so the tab bar's layout does
        // not shift when selection changes.
        v_recurit.setVisibility(View.INVISIBLE);
        v_info.setVisibility(View.INVISIBLE);
        v_topic.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setInfo(Company company) {
        // Kept for the question button, which does nothing while mCompany is still null.
        mCompany = company;
        nav_bar.setTitle(company.getName());
        /* for the header */
        tv_company_name.setText(company.getName());
        tv_company_city.setText(company.getCity());
        tv_company_slogan.setText(company.getSlogan());
        mImageLoader.displayImage(company.getPicture(), iv_company_picture, QuavoliaApplication.options);
        /* Company info */
        infoAdapter.addCompany(company);
        // The company's own delivery flag overrides the intent's status: delivered disables the
        // button with the delivered image, otherwise it is enabled with the other image.
        if (company.is_delivery()) 
            setDeliveryButton(false);
        else 
            setDeliveryButton(true);
    }

    @Override
    public void setRecruit(List<Recruitment> recruits, int total) {
        // The total is passed on before the empty check, so it is set even when the page has no
        // rows.
        hiLayout.setTotalCount(total);
        // An empty result with an empty adapter ends loading and returns early. If rows already
        // exist it falls through, so an empty page 1 still reaches setList while a later empty
        // page adds nothing.
        if (recruits == null || recruits.size() == 0) {
            if (recruitAdapter.getCount() == 0) {
                loadCompleted();
                return;
            }
        }
        // The first page replaces the rows; a next page is added after them.
        if (iCompanyPresenter.getRecruit_page() == 1)
            recruitAdapter.setList(recruits);
        else if (recruits != null) {
            recruitAdapter.getList().addAll(recruits);
            recruitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTopic(List<ForumItem> topics, int total) {
        hiLayout.setTotalCount(total);
        // Same rule as setRecruit: an empty result only ends loading when the adapter has no rows
        // yet.
        if (topics == null || topics.size() == 0) {
            if (topicAdapter.getCount() == 0) {
                loadCompleted();
                return;
            }
        }
        /* Set data to topic adapter */
        if (iCompanyPresenter.getTopic_page() == 1)
            topicAdapter.setList(topics);
        else 
            topicAdapter.addToList(topics);
    }

    /**
     * Set delivery button could be click or not
     * @param flag true, can deliver resume; false, have sent 
     */
    @Override
    public void setDeliveryButton(boolean flag) {
        // The enabled state and the image always stay opposite: true enables the button with the
        // not-delivered image, false disables it with the delivered image.
        iv_delivery.setEnabled(flag);
        setDeleiveryBackground(!flag);
    }
    
    /**
     * Set deliver background flag
     * @param flag true, show the already delivered image
     */
    @Override
    public void setDeleiveryBackground(boolean flag) {
        if (flag)
            iv_delivery.setImageResource(R.drawable.delivery_true);
        else 
            iv_delivery.setImageResource(R.drawable.delivery_false);
    }

    @Override
    public void loadCompleted() {
        hiLayout.loadComplete();
    }

    @Override
    public void onClick(View v) {
        // The checks below are separate ifs, not else-ifs; each tests one view id, and a click
        // matches at most one.
        final int id = v.getId();
        if (id == R.id.iv_delivery) {
            // A user who is not logged in gets the button enabled again and no request is sent.
            if (!DataManager.isLoginIn()) {
                setDeliveryButton(true);
                return;
            }
            // The delivery request carries only the company id; the button's state changes only
            // through later calls to setDeliveryButton.
            iCompanyPresenter.doDelivery(mCompanyId);
        }
        
        if (id == R.id.tab_topic || id == R.id.tab_info || id == R.id.tab_recruit)
            switchTab(v.getId());
        
        // Opens the question page only after setInfo has stored the company and only for a
        // logged-in user, passing the company name, the company id as ARG_AT_UID and at_type 2,
        // with request code 291.
        if (id == R.id.lyt_question && mCompany != null) {
            if (!DataManager.getInstance().isLoggedIn(this)) {
                return;
            }
            Intent intent = new Intent(CompanyDetailActivity.this, QuestionsActivity.class);
            intent.putExtra("name", mCompany.getName());
            intent.putExtra("ARG_AT_UID", mCompanyId);
            intent.putExtra("at_type", 2);
            this.startActivityForResult(intent, 291);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
        
        // Tapping the no-content view reloads the current tab by running switchTab again for
        // mPage.
        if (id == R.id.no_content) {
            switch (mPage) {
            case INFO:
                switchTab(R.id.tab_info);
                break;
            case RECRUIT:
                switchTab(R.id.tab_recruit);
                break;
            case TOPIC:
                switchTab(R.id.tab_topic);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter's session id is filled from the stored member entity only when it is
        // empty, so an id it already holds is kept on every resume.
        if (TextUtils.isEmpty(iCompanyPresenter.getSession_id()))
            iCompanyPresenter.setSession_id(DataManager.getInstance().getMemberEntity().getSession_id());
    }
}
