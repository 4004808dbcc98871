/*
 * Builds and fills a discovery screen with preview sections for matches, works, teachers,
 * designers, companies and hot keys, and starts the matching activity when a section or item is
 * tapped. onCreateView inflates the view tree once, caches it in rootView, routes every tappable
 * view to onClick and creates a DiscoverPresenter with this fragment as its view. A pull to
 * refresh calls the presenter's loadData. The presenter then calls back through the IDiscoverView
 * methods: the set methods fill the fixed slots, loadComplete stops the spinner, and the goTo
 * methods start activities. Clicks on items reach the presenter as zero-based slot indexes, while
 * the navigation methods here only build intents and start activities.
 */
package com.drabevik.quavolia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.IBtnCallListener;
import com.drabevik.quavolia.activity.discovery.AuthenticationActivity;
import com.drabevik.quavolia.activity.discovery.CompanyDetailActivity;
import com.drabevik.quavolia.activity.discovery.CompanyListActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkActivity;
import com.drabevik.quavolia.activity.discovery.HiWorkDetailActivity;
import com.drabevik.quavolia.activity.discovery.MatchActivity;
import com.drabevik.quavolia.activity.discovery.MatchDetailActivity;
import com.drabevik.quavolia.activity.discovery.ShortcutKeysActivity;
import com.drabevik.quavolia.activity.user.UserInfoActivity;
import com.drabevik.quavolia.mvp.ipresenter.IDiscoverPresenter;
import com.drabevik.quavolia.mvp.iview.IDiscoverView;
import com.drabevik.quavolia.mvp.presenter.DiscoverPresenter;
import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.CompanyListWrapper;
import com.drabevik.quavolia.network.entity.HiWorks;
import com.drabevik.quavolia.network.entity.HiWorksListWrapper;
import com.drabevik.quavolia.network.entity.HotKey;
import com.quavolia.model.entity.HotKeyListWrapper;
import com.quavolia.model.entity.MatchListWrapper;
import com.drabevik.quavolia.network.entity.TeacherInfo;
import com.drabevik.quavolia.network.entity.TeacherList;
import com.drabevik.quavolia.network.entity.TeacherListWrapper;
import com.drabevik.quavolia.utils.BitmapUtils;
import com.drabevik.quavolia.widgets.NavigationBar;

import java.util.List;

/**
 * Acts as the presenter's view through IDiscoverView, as the one click listener for every menu
 * label and slot, and as an IBtnCallListener whose transfermsg does nothing. Every goTo method
 * calls getActivity(), so each needs the fragment to be attached when the presenter calls it.
 */
public class DiscoveryFragment extends Fragment implements IDiscoverView, View.OnClickListener, IBtnCallListener {
    /**
     * Built on the first onCreateView and reused on later calls. This keeps the slot contents and
     * the lookups below across view recreation instead of inflating again.
     */
    private View rootView;
    private NavigationBar mNavBar;
    /**
     * Holds all of the screen's content. The adapter in initRefreshView serves it as the list's
     * single row, and every slot field below is looked up from it, not from rootView.
     */
    private View headView;
    private SwipeRefreshLayout srlyt_content;
    private ListView lv_content;

    /**
     * Two match slots, filled by setMatchs from list entries 0 and 1. Their heights are set to two
     * thirds of iv_match1's width once layout is done.
     */
    private ImageView iv_match1;
    private ImageView iv_match2;
    private TextView tv_match_title1;
    private TextView tv_match_title2;

    /**
     * Three work slots, filled by setWorks from entries 0 to 2. Any tap on one of them sends the
     * same doClickWork call with no index.
     */
    private ImageView iv_work1;
    private ImageView iv_work2;
    private ImageView iv_work3;
    private TextView tv_work1_title;
    private TextView tv_work2_title;
    private TextView tv_work3_title;
    private TextView tv_work1_category;
    private TextView tv_work2_category;
    private TextView tv_work3_category;

    /**
     * Four teacher slots, filled by setTeachers. The clickable views are the surrounding
     * teacher_N_layout views, not these image views.
     */
    private ImageView iv_teacher1;
    private ImageView iv_teacher2;
    private ImageView iv_teacher3;
    private ImageView iv_teacher4;
    private TextView tv_teacher1_name;
    private TextView tv_teacher2_name;
    private TextView tv_teacher3_name;
    private TextView tv_teacher4_name;
    private TextView tv_teacher1_organization;
    private TextView tv_teacher2_organization;
    private TextView tv_teacher3_organization;
    private TextView tv_teacher4_organization;

    /**
     * Four designer slots, filled by setDesigners. They have no count label, unlike the other
     * sections.
     */
    private ImageView iv_designer1;
    private ImageView iv_designer2;
    private ImageView iv_designer3;
    private ImageView iv_designer4;
    private TextView tv_desigener1_name;
    private TextView tv_desigener2_name;
    private TextView tv_desigener3_name;
    private TextView tv_desigener4_name;
    private TextView tv_designer1_oranization;
    private TextView tv_designer2_oranization;
    private TextView tv_designer3_oranization;
    private TextView tv_designer4_oranization;

    /**
     * Four company slots. The *_oranization labels show each company's slogan, not an organization
     * name.
     */
    private ImageView iv_company1;
    private ImageView iv_company2;
    private ImageView iv_company3;
    private ImageView iv_company4;
    private TextView tv_company1_name;
    private TextView tv_company2_name;
    private TextView tv_company3_name;
    private TextView tv_company4_name;
    private TextView tv_company1_oranization;
    private TextView tv_company2_oranization;
    private TextView tv_company3_oranization;
    private TextView tv_company4_oranization;

    /**
     * Five hot key icons. setHotKeys only loads images into them, and a tap on each sends its
     * zero-based index to doClickHotKey.
     */
    private ImageView iv_hotkey1;
    private ImageView iv_hotkey2;
    private ImageView iv_hotkey3;
    private ImageView iv_hotkey4;
    private ImageView iv_hotkey5;

    /**
     * Section count labels. Each set method writes the wrapper's allCount in parentheses, or an
     * empty string when the count is 0.
     */
    private TextView tv_match_count;
    private TextView tv_work_count;
    private TextView tv_teacher_count;
    private TextView tv_hotkey_count;
    private TextView tv_company_count;

    /**
     * Built once in onCreateView. Every displayImage call in this class shares it, so images are
     * cached in memory and on disk and scaled with ImageScaleType.EXACTLY.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    /**
     * Created at the end of the first onCreateView with this fragment as its view. It is
     * package-private and is not created again when rootView is reused.
     */
    IDiscoverPresenter iDiscoverPresenter;
    /**
     * Set in onAttach by casting the host activity. It stays null when the activity does not
     * implement IBtnCallListener, because that cast's exception is swallowed.
     */
    private IBtnCallListener mbtnListener;

    /**
     * Returns a plain instance with no arguments Bundle, because the fragment reads no arguments.
     */
    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All inflation, lookups, listener wiring and presenter creation happen only while
        // rootView is null. A later call, after the view was destroyed but the fragment kept,
        // skips straight to detaching and returning the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover, container, false);
            lv_content = (ListView) rootView.findViewById(R.id.lv_content);
            srlyt_content = (SwipeRefreshLayout) rootView.findViewById(R.id.srlyt_content);
            // Inflated without a parent so that it is not attached here. The ListView attaches it
            // when the adapter returns it as row 0.
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover_content, null, false);
            // Must run after lv_content, srlyt_content and headView are assigned, because the
            // adapter returns headView. The refresh listener it installs reads iDiscoverPresenter
            // only when a refresh happens, which is after that field is set further down.
            initRefreshView();

            mNavBar = (NavigationBar) rootView.findViewById(R.id.nav_bar);

            // The six menu labels each open a section. The company label is handled in onClick
            // directly, and the rest are passed on to the presenter.
            headView.findViewById(R.id.tv_menu_match).setOnClickListener(this);
            headView.findViewById(R.id.tv_menu_work).setOnClickListener(this);
            headView.findViewById(R.id.tv_menu_hotkey).setOnClickListener(this);
            headView.findViewById(R.id.tv_menu_teacher).setOnClickListener(this);
            headView.findViewById(R.id.tv_menu_designer).setOnClickListener(this);
            headView.findViewById(R.id.tv_menu_company).setOnClickListener(this);

            iv_match1 = (ImageView) headView.findViewById(R.id.match_1_img);
            iv_match2 = (ImageView) headView.findViewById(R.id.match_2_img);
            tv_match_title1 = (TextView) headView.findViewById(R.id.match_1_title);
            tv_match_title2 = (TextView) headView.findViewById(R.id.match_2_title);

            iv_work1 = (ImageView) headView.findViewById(R.id.work_1);
            iv_work2 = (ImageView) headView.findViewById(R.id.work_2);
            iv_work3 = (ImageView) headView.findViewById(R.id.work_3);
            tv_work1_title = (TextView) headView.findViewById(R.id.work_1_title);
            tv_work2_title = (TextView) headView.findViewById(R.id.work_2_title);
            tv_work3_title = (TextView) headView.findViewById(R.id.work_3_title);
            tv_work1_category = (TextView) headView.findViewById(R.id.work_1_category);
            tv_work2_category = (TextView) headView.findViewById(R.id.work_2_category);
            tv_work3_category = (TextView) headView.findViewById(R.id.work_3_category);

            iv_teacher1 = (ImageView) headView.findViewById(R.id.teacher_1);
            iv_teacher2 = (ImageView) headView.findViewById(R.id.teacher_2);
            iv_teacher3 = (ImageView) headView.findViewById(R.id.teacher_3);
            iv_teacher4 = (ImageView) headView.findViewById(R.id.teacher_4);
            tv_teacher1_name = (TextView) headView.findViewById(R.id.teacher_1_name);
            tv_teacher2_name = (TextView) headView.findViewById(R.id.teacher_2_name);
            tv_teacher3_name = (TextView) headView.findViewById(R.id.teacher_3_name);
            tv_teacher4_name = (TextView) headView.findViewById(R.id.teacher_4_name);
            tv_teacher1_organization = (TextView) headView.findViewById(R.id.teacher_1_organization);
            tv_teacher2_organization = (TextView) headView.findViewById(R.id.teacher_2_organization);
            tv_teacher3_organization = (TextView) headView.findViewById(R.id.teacher_3_organization);
            tv_teacher4_organization = (TextView) headView.findViewById(R.id.teacher_4_organization);

            iv_designer1 = (ImageView) headView.findViewById(R.id.designer_1);
            iv_designer2 = (ImageView) headView.findViewById(R.id.designer_2);
            iv_designer3 = (ImageView) headView.findViewById(R.id.designer_3);
            iv_designer4 = (ImageView) headView.findViewById(R.id.designer_4);
            tv_desigener1_name = (TextView) headView.findViewById(R.id.designer_1_name);
            tv_desigener2_name = (TextView) headView.findViewById(R.id.designer_2_name);
            tv_desigener3_name = (TextView) headView.findViewById(R.id.designer_3_name);
            tv_desigener4_name = (TextView) headView.findViewById(R.id.designer_4_name);
            tv_designer1_oranization = (TextView) headView.findViewById(R.id.designer_1_organization);
            tv_designer2_oranization = (TextView) headView.findViewById(R.id.designer_2_organization);
            tv_designer3_oranization = (TextView) headView.findViewById(R.id.designer_3_organization);
            tv_designer4_oranization = (TextView) headView.findViewById(R.id.designer_4_organization);

            iv_company1 = (ImageView) headView.findViewById(R.id.company_1);
            iv_company2 = (ImageView) headView.findViewById(R.id.company_2);
            iv_company3 = (ImageView) headView.findViewById(R.id.company_3);
            iv_company4 = (ImageView) headView.findViewById(R.id.company_4);
            tv_company1_name = (TextView) headView.findViewById(R.id.company_1_name);
            tv_company2_name = (TextView) headView.findViewById(R.id.company_2_name);
            tv_company3_name = (TextView) headView.findViewById(R.id.company_3_name);
            tv_company4_name = (TextView) headView.findViewById(R.id.company_4_name);
            tv_company1_oranization = (TextView) headView.findViewById(R.id.company_1_organization);
            tv_company2_oranization = (TextView) headView.findViewById(R.id.company_2_organization);
            tv_company3_oranization = (TextView) headView.findViewById(R.id.company_3_organization);
            tv_company4_oranization = (TextView) headView.findViewById(R.id.company_4_organization);

            iv_hotkey1 = (ImageView) headView.findViewById(R.id.iv_hotkey1);
            iv_hotkey2 = (ImageView) headView.findViewById(R.id.iv_hotkey2);
            iv_hotkey3 = (ImageView) headView.findViewById(R.id.iv_hotkey3);
            iv_hotkey4 = (ImageView) headView.findViewById(R.id.iv_hotkey4);
            iv_hotkey5 = (ImageView) headView.findViewById(R.id.iv_hotkey5);

            tv_company_count = (TextView) headView.findViewById(R.id.tv_company_count);
            tv_work_count = (TextView) headView.findViewById(R.id.tv_work_count);
            tv_hotkey_count = (TextView) headView.findViewById(R.id.tv_hotkey_count);
            tv_match_count = (TextView) headView.findViewById(R.id.tv_match_count);
            tv_teacher_count = (TextView) headView.findViewById(R.id.tv_teacher_count);

            // Teacher, designer and company cells register their *_layout containers so that a tap
            // anywhere in the cell counts. Match, work and hot key slots register their image
            // views.
            iv_match1.setOnClickListener(this);
            iv_match2.setOnClickListener(this);
            iv_work1.setOnClickListener(this);
            iv_work2.setOnClickListener(this);
            iv_work3.setOnClickListener(this);
            headView.findViewById(R.id.teacher_1_layout).setOnClickListener(this);
            headView.findViewById(R.id.teacher_2_layout).setOnClickListener(this);
            headView.findViewById(R.id.teacher_3_layout).setOnClickListener(this);
            headView.findViewById(R.id.teacher_4_layout).setOnClickListener(this);
            headView.findViewById(R.id.designer_1_layout).setOnClickListener(this);
            headView.findViewById(R.id.designer_2_layout).setOnClickListener(this);
            headView.findViewById(R.id.designer_3_layout).setOnClickListener(this);
            headView.findViewById(R.id.designer_4_layout).setOnClickListener(this);
            headView.findViewById(R.id.company_1_layout).setOnClickListener(this);
            headView.findViewById(R.id.company_2_layout).setOnClickListener(this);
            headView.findViewById(R.id.company_3_layout).setOnClickListener(this);
            headView.findViewById(R.id.company_4_layout).setOnClickListener(this);
            headView.findViewById(R.id.iv_hotkey1).setOnClickListener(this);
            headView.findViewById(R.id.iv_hotkey2).setOnClickListener(this);
            headView.findViewById(R.id.iv_hotkey3).setOnClickListener(this);
            headView.findViewById(R.id.iv_hotkey4).setOnClickListener(this);
            headView.findViewById(R.id.iv_hotkey5).setOnClickListener(this);
            // Runs after the first layout pass, because getWidth() returns 0 before measurement
            // and would give every image a height of 0.
            headView.post(new Runnable() {
                @Override
                public void run() {
                    // match images use a 3:2 ratio, work images 4:3
                    int height = iv_match1.getWidth() * 2 / 3;
                    // One height, taken from iv_match1, is used for both match images, so both are
                    // assumed to be the same width. For a width of 301, 301*2/3 uses integer
                    // division and gives 200.
                    ViewGroup.LayoutParams layoutParams = iv_match1.getLayoutParams();
                    layoutParams.height = height;
                    iv_match1.setLayoutParams(layoutParams);

                    layoutParams = iv_match2.getLayoutParams();
                    layoutParams.height = height;
                    iv_match2.setLayoutParams(layoutParams);

                    // Works use three quarters of iv_work1's width for all three images. For
                    // example, a width of 240 gives 180.
                    height = iv_work1.getWidth() * 3 / 4;
                    ViewGroup.LayoutParams params = iv_work1.getLayoutParams();
                    params.height = height;
                    iv_work1.setLayoutParams(params);
                    params = iv_work2.getLayoutParams();
                    params.height = height;
                    iv_work2.setLayoutParams(params);
                    params = iv_work3.getLayoutParams();
                    params.height = height;
                    iv_work3.setLayoutParams(params);
                }
            });

            // Only the left image and the title are configured on the shared NavigationBar widget.
            mNavBar.setLeftImage(R.drawable.nav_menu);
            mNavBar.setTitle("发现");
            mNavBar.setListener(new NavigationBar.NavigationListener() {
                @Override
                public void onButtonClick(int button) {
                    // Only button id 1 is acted on. It is forwarded to the host activity's
                    // listener obtained in onAttach, and every other id is ignored.
                    if(button == 1){
                        mbtnListener.transfermsg();
                    }
                }
            });
            // Memory and disk caching together mean a later refresh that shows the same image URLs
            // can be served without downloading them again.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            imageLoader = ImageLoader.getInstance();
            // Created last, after all views exist, because the presenter can call back into the
            // set methods that write to those views.
            iDiscoverPresenter = new DiscoverPresenter(this);
        }
        // A reused rootView may still be attached to the container from the previous view
        // creation. Removing it first avoids the framework's IllegalStateException for a child
        // that already has a parent when the view is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Installs a one-row adapter and the pull-to-refresh hook. The list exists only to host
     * headView inside the SwipeRefreshLayout.
     */
    private void initRefreshView() {
        lv_content.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Always exactly one row, so getView is only asked for position 0.
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored and the same headView instance is returned each time.
                // That is acceptable only because there is never more than one row.
                return headView;
            }
        });
        // Shows the spinner as soon as the view is built. Only loadComplete turns it off.
        srlyt_content.setRefreshing(true);
        srlyt_content.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull to refresh reloads every section through the presenter, which reports
                // back through the set methods and loadComplete.
                iDiscoverPresenter.loadData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Dispatches on the clicked view's id. Slot taps pass a zero-based position to the presenter;
     * for example, teacher_3_layout calls doClickTeacher(2) and iv_hotkey5 calls doClickHotKey(4).
     * Ids not listed fall through to default and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Unlike the other menu labels, the company list is opened here directly instead of
            // going through the presenter.
            case R.id.tv_menu_company:
                goToMCompanyListActivity();
                break;
            case R.id.tv_menu_work:
                iDiscoverPresenter.doClickMenuWork();
                break;
            case R.id.tv_menu_hotkey:
                iDiscoverPresenter.doClickMenuHotkey();
                break;
            case R.id.tv_menu_match:
                iDiscoverPresenter.doClickMenuMatch();
                break;
            case R.id.tv_menu_teacher:
                iDiscoverPresenter.doClickMenuTeacher();
                break;
            case R.id.tv_menu_designer:
                iDiscoverPresenter.doClickMenuDesigner();
                break;

            case R.id.match_1_img:
                iDiscoverPresenter.doClickMatch(0);
                break;
            case R.id.match_2_img:
                iDiscoverPresenter.doClickMatch(1);
                break;
            // All three work images share one handler, and doClickWork receives no slot index.
            case R.id.work_1:
            case R.id.work_2:
            case R.id.work_3:
                iDiscoverPresenter.doClickWork();
                break;
            case R.id.iv_hotkey1:
                iDiscoverPresenter.doClickHotKey(0);
                break;
            case R.id.iv_hotkey2:
                iDiscoverPresenter.doClickHotKey(1);
                break;
            case R.id.iv_hotkey3:
                iDiscoverPresenter.doClickHotKey(2);
                break;
            case R.id.iv_hotkey4:
                iDiscoverPresenter.doClickHotKey(3);
                break;
            case R.id.iv_hotkey5:
                iDiscoverPresenter.doClickHotKey(4);
                break;
            case R.id.teacher_1_layout:
                iDiscoverPresenter.doClickTeacher(0);
                break;
            case R.id.teacher_2_layout:
                iDiscoverPresenter.doClickTeacher(1);
                break;
            case R.id.teacher_3_layout:
                iDiscoverPresenter.doClickTeacher(2);
                break;
            case R.id.teacher_4_layout:
                iDiscoverPresenter.doClickTeacher(3);
                break;
            case R.id.designer_1_layout:
                iDiscoverPresenter.doClickDesigner(0);
                break;
            case R.id.designer_2_layout:
                iDiscoverPresenter.doClickDesigner(1);
                break;
            case R.id.designer_3_layout:
                iDiscoverPresenter.doClickDesigner(2);
                break;
            case R.id.designer_4_layout:
                iDiscoverPresenter.doClickDesigner(3);
                break;
            case R.id.company_1_layout:         //公司
                iDiscoverPresenter.doClickCompany(0);
                break;
            case R.id.company_2_layout:
                iDiscoverPresenter.doClickCompany(1);
                break;
            case R.id.company_3_layout:
                iDiscoverPresenter.doClickCompany(2);
                break;
            case R.id.company_4_layout:
                iDiscoverPresenter.doClickCompany(3);
                break;
            default:
                break;
        }
    }

    public void goToMCompanyListActivity(){
        Intent intent = new Intent(getActivity(), CompanyListActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Called by the presenter when loading ends, to hide the spinner that initRefreshView or a
     * pull started.
     */
    @Override
    public void loadComplete() {
        srlyt_content.setRefreshing(false);
    }

    /**
     * Opens the match list with no extras.
     */
    @Override
    public void goToMatchList() {
        Intent intent = new Intent(getActivity(), MatchActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the works list with no extras.
     */
    @Override
    public void goToWorkList() {
        Intent intent = new Intent(getActivity(), HiWorkActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens ShortcutKeysActivity without the "key" extra that goToHotKey adds.
     */
    @Override
    public void goToHotKeyList() {
        Intent intent = new Intent(getActivity(), ShortcutKeysActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Teachers and designers share AuthenticationActivity. The boolean "AuthenticationType" extra
     * is true here and false in goToDesignerList.
     */
    @Override
    public void goToTeacherList() {
        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
        intent.putExtra("AuthenticationType", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Same target as goToTeacherList, but "AuthenticationType" is set to false.
     */
    @Override
    public void goToDesignerList() {
        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
        intent.putExtra("AuthenticationType", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Applies match data only when the wrapper is non-null and its error_code is 0; otherwise the
     * screen keeps what it showed before. Slots fill up to the list size and are never cleared, so
     * a list of one entry updates slot 1 and leaves slot 2's old image and title.
     */
    @Override
    public void setMatchs(MatchListWrapper competitionList) {
        if (competitionList != null && competitionList.getError_code() == 0) {
            int allCount = competitionList.getAllCount();
            if (allCount != 0) {
                tv_match_count.setText("(人气:" + allCount + ")");
            } else {
                tv_match_count.setText("");
            }

            if (competitionList.getData() != null) {
                if (competitionList.getData().size() > 0) {
                    imageLoader.displayImage(competitionList.getData().get(0).getPic_path(), iv_match1, options);
                    tv_match_title1.setText(competitionList.getData().get(0).getTitle());
                }
                if (competitionList.getData().size() > 1) {
                    imageLoader.displayImage(competitionList.getData().get(1).getPic_path(), iv_match2, options);
                    tv_match_title2.setText(competitionList.getData().get(1).getTitle());
                }
            }
        }
    }

    /**
     * Same rules as setMatchs: a non-null wrapper with error_code 0 is required. Each of the up to
     * three slots gets a picture, a title and a category name, and slots beyond the list size keep
     * their earlier content.
     */
    @Override
    public void setWorks(HiWorksListWrapper hiWorksListWrapper) {

        if (hiWorksListWrapper != null && hiWorksListWrapper.getError_code() == 0) {
            int allCount = hiWorksListWrapper.getAllCount();
            if (allCount != 0) {
                tv_work_count.setText("(已经下载了" + allCount + "次)");
            } else {
                tv_work_count.setText("");
            }

            if (hiWorksListWrapper.getData() != null) {
                List<HiWorks> hiWorks = hiWorksListWrapper.getData();
                if (hiWorks.size() > 0) {
                    imageLoader.displayImage(hiWorks.get(0).getPic(), iv_work1, options);
                    tv_work1_title.setText(hiWorks.get(0).getTitle());
                    tv_work1_category.setText(hiWorks.get(0).getCategory_name());
                }
                if (hiWorks.size() > 1) {
                    imageLoader.displayImage(hiWorks.get(1).getPic(), iv_work2, options);
                    tv_work2_title.setText(hiWorks.get(1).getTitle());
                    tv_work2_category.setText(hiWorks.get(1).getCategory_name());
                }
                if (hiWorks.size() > 2) {
                    imageLoader.displayImage(hiWorks.get(2).getPic(), iv_work3, options);
                    tv_work3_title.setText(hiWorks.get(2).getTitle());
                    tv_work3_category.setText(hiWorks.get(2).getCategory_name());
                }
            }
        }
    }

    /**
     * Fills up to four teacher slots from getUserList. Each entry shown must have a non-null info
     * and at least one extinfo entry, because the organization label reads the field_content of
     * extinfo index 0.
     */
    @Override
    public void setTeachers(TeacherListWrapper teacherListWrapper) {
        if (teacherListWrapper != null && teacherListWrapper.getError_code() == 0) {
            int allCount = teacherListWrapper.getAllCount();
            if (allCount != 0) {
                tv_teacher_count.setText("(" + allCount + ")");
            } else {
                tv_teacher_count.setText("");
            }

            if (teacherListWrapper.getUserList() != null) {
                List<TeacherList> teacherLists = teacherListWrapper.getUserList();
                if (teacherLists.size() > 0) {
                    imageLoader.displayImage(teacherLists.get(0).getInfo().getAvatar256(),iv_teacher1 , options);
                    tv_teacher1_name.setText(teacherLists.get(0).getInfo().getNickname());
                    tv_teacher1_organization.setText(teacherLists.get(0).getInfo().getExtinfo().get(0).getField_content());
                }
                if (teacherLists.size() > 1) {
                    imageLoader.displayImage(teacherLists.get(1).getInfo().getAvatar256(),iv_teacher2 , options);
                    tv_teacher2_name.setText(teacherLists.get(1).getInfo().getNickname());
                    tv_teacher2_organization.setText(teacherLists.get(1).getInfo().getExtinfo().get(0).getField_content());
                }
                if (teacherLists.size() > 2) {
                    imageLoader.displayImage(teacherLists.get(2).getInfo().getAvatar256(),iv_teacher3 , options);
                    tv_teacher3_name.setText(teacherLists.get(2).getInfo().getNickname());
                    tv_teacher3_organization.setText(teacherLists.get(2).getInfo().getExtinfo().get(0).getField_content());
                }
                if (teacherLists.size() > 3) {
                    imageLoader.displayImage(teacherLists.get(3).getInfo().getAvatar256(),iv_teacher4 , options);
                    tv_teacher4_name.setText(teacherLists.get(3).getInfo().getNickname());
                    tv_teacher4_organization.setText(teacherLists.get(3).getInfo().getExtinfo().get(0).getField_content());
                }
            }
        }
    }

    /**
     * Uses no count label. When an entry's info is null the whole method returns, so with a null
     * info in entry 1, slot 1 is filled and slots 2 to 4 keep their old content. A null avatar
     * skips only the image load, and each entry shown still needs an extinfo entry at index 0.
     */
    @Override
    public void setDesigners(TeacherListWrapper designer) {
        if (designer != null && designer.getError_code() == 0) {

            if (designer.getUserList() != null) {
                List<TeacherList> designerList = designer.getUserList();
                if (designerList.size() > 0) {
                    TeacherInfo info = designerList.get(0).getInfo();
                    if(info == null){
                        return;
                    }
                    if(info.getAvatar256() != null){
                        imageLoader.displayImage(info.getAvatar256(),iv_designer1 , options);
                    }
                    tv_desigener1_name.setText(info.getNickname());
                    tv_designer1_oranization.setText(info.getExtinfo().get(0).getField_content());
                }
                if (designerList.size() > 1) {
                    TeacherInfo info = designerList.get(1).getInfo();
                    if(info == null){
                        return;
                    }
                    if(info.getAvatar256() != null){
                        imageLoader.displayImage(info.getAvatar256(),iv_designer2 , options);
                    }
                    tv_desigener2_name.setText(info.getNickname());
                    tv_designer2_oranization.setText(info.getExtinfo().get(0).getField_content());
                }
                if (designerList.size() > 2) {
                    TeacherInfo info = designerList.get(2).getInfo();
                    if(info == null){
                        return;
                    }
                    if(info.getAvatar256() != null){
                        imageLoader.displayImage(info.getAvatar256(),iv_designer3 , options);
                    }
                    tv_desigener3_name.setText(info.getNickname());
                    tv_designer3_oranization.setText(info.getExtinfo().get(0).getField_content());
                }
                if (designerList.size() > 3) {
                    TeacherInfo info = designerList.get(3).getInfo();
                    if(info == null){
                        return;
                    }
                    if(info.getAvatar256() != null){
                        imageLoader.displayImage(info.getAvatar256(),iv_designer4 , options);
                    }
                    tv_desigener4_name.setText(info.getNickname());
                    tv_designer4_oranization.setText(info.getExtinfo().get(0).getField_content());
                }
            }
        }
    }

    /**
     * Checks only that the wrapper is non-null, with no error_code check, and expects getData() to
     * be non-null. Only icons are set, up to five, and slots beyond the list size keep their
     * previous icons.
     */
    @Override
    public void setHotKeys(HotKeyListWrapper hotKeyListWrapper) {
        if (hotKeyListWrapper != null) {
            int allCount = hotKeyListWrapper.getAllCount();
            if (allCount != 0) {
                tv_hotkey_count.setText("(已经使用了" + allCount + ")");
            } else {
                tv_hotkey_count.setText("");
            }
            List<HotKey> hotKeys = hotKeyListWrapper.getData();
            if(hotKeys.size() > 0){
                HotKey hotKey = hotKeys.get(0);
                imageLoader.displayImage(hotKey.getIcon(), iv_hotkey1 , options);
            }
            if(hotKeys.size() > 1){
                HotKey hotKey = hotKeys.get(1);
                imageLoader.displayImage(hotKey.getIcon(), iv_hotkey2 , options);
            }
            if(hotKeys.size() > 2){
                HotKey hotKey = hotKeys.get(2);
                imageLoader.displayImage(hotKey.getIcon(), iv_hotkey3 , options);
            }
            if(hotKeys.size() > 3){
                HotKey hotKey = hotKeys.get(3);
                imageLoader.displayImage(hotKey.getIcon(), iv_hotkey4 , options);
            }
            if(hotKeys.size() > 4){
                HotKey hotKey = hotKeys.get(4);
                imageLoader.displayImage(hotKey.getIcon(), iv_hotkey5 , options);
            }
        }
    }

    /**
     * Requires non-null data instead of checking error_code. Up to four companies fill picture,
     * name and slogan, and slots past the list size are left unchanged.
     */
    @Override
    public void setCompanys(CompanyListWrapper companyListWrapper) {
        if (companyListWrapper != null && companyListWrapper.getData() != null) {
            int allCount = companyListWrapper.getAllCount();
            if (allCount != 0) {
                tv_company_count.setText("(人气:" + allCount + ")");
            } else {
                tv_company_count.setText("");
            }
            List<Company> companyList = companyListWrapper.getData();
            if (companyList.size() > 0) {
                imageLoader.displayImage(companyList.get(0).getPicture(), iv_company1, options);
                tv_company1_name.setText(companyList.get(0).getName());
                tv_company1_oranization.setText(companyList.get(0).getSlogan());
            }
            if (companyList.size() > 1) {
                imageLoader.displayImage(companyList.get(1).getPicture(), iv_company2, options);
                tv_company2_name.setText(companyList.get(1).getName());
                tv_company2_oranization.setText(companyList.get(1).getSlogan());
            }
            if (companyList.size() > 2) {
                imageLoader.displayImage(companyList.get(2).getPicture(), iv_company3, options);
                tv_company3_name.setText(companyList.get(2).getName());
                tv_company3_oranization.setText(companyList.get(2).getSlogan());
            }
            if (companyList.size() > 3) {
                imageLoader.displayImage(companyList.get(3).getPicture(), iv_company4, options);
                tv_company4_name.setText(companyList.get(3).getName());
                tv_company4_oranization.setText(companyList.get(3).getSlogan());
            }
        }
    }


    /**
     * Required by IBtnCallListener, but the fragment takes no action when it is called.
     */
    @Override
    public void transfermsg() {

    }

    /**
     * Captures the host activity as the button listener before calling super. Any failure of the
     * cast is caught and ignored, which leaves mbtnListener null.
     */
    @Override
    public void onAttach(Activity activity) {
        try{
            mbtnListener = (IBtnCallListener)activity;
        }catch (Exception e){
        }
        super.onAttach(activity);
    }

    /**
     * Turns on the drawing cache for rootView and builds it to snapshot the visible screen. It
     * then passes BitmapUtils.getBlur of that snapshot as the "bitmap" extra to
     * HiWorkDetailActivity.
     */
    @Override
    public void goToWorkDetail() {
        Intent intent = new Intent(getActivity(), HiWorkDetailActivity.class);
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        intent.putExtra("bitmap", BitmapUtils.getBlur(rootView.getDrawingCache()));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the same activity as goToHotKeyList, but passes the chosen key under the "key" extra.
     */
    @Override
    public void goToHotKey(String key) {
        Intent intent = new Intent(getActivity(), ShortcutKeysActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens UserInfoActivity in lecturer mode with the given uid under "ARG_UID".
     */
    @Override
    public void goToTeacher(String uuid) {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("ARG_TYPE", UserInfoActivity.TYPE_LECTURER_INFO);
        intent.putExtra("ARG_UID", uuid);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Same target and uid extra as goToTeacher, but with the designer type constant.
     */
    @Override
    public void gotToDesignerDetail(String uuid) {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("ARG_TYPE", UserInfoActivity.TYPE_DESIGNER_INFO);
        intent.putExtra("ARG_UID", uuid);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Passes the company id and the status flag under the "CompanyId" and "status" extras.
     */
    @Override
    public void gotToCompanyDetail(String id , boolean status) {
        Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
        intent.putExtra("CompanyId", id);
        intent.putExtra("status", status);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Opens the match detail screen with the given url under the "url" extra.
     */
    @Override
    public void goToMatchDetail(String url) {
        Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
