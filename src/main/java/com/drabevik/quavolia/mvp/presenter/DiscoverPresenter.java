/*
 * Feeds the discover screen. On construction and on each loadData, it fires six separate requests:
 * top companies, matches, top works, hot keys, teachers, and students shown as designers. Each
 * request passes its whole response to the view on success, and failures are ignored. Five of the
 * responses also have their item lists cached, so the click handlers can turn a tapped index into
 * that item's URL, text or id. Works are not cached, and doClickWork takes no index. The menu
 * handlers only forward navigation to the view.
 */
package com.drabevik.quavolia.mvp.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.mvp.ipresenter.IDiscoverPresenter;
import com.drabevik.quavolia.mvp.iview.IDiscoverView;
import com.quavolia.model.api.CompanyApi;
import com.quavolia.model.api.HotKeyApi;
import com.drabevik.quavolia.network.MatchApi;
import com.drabevik.quavolia.network.TeacherApi;
import com.quavolia.model.api.WorkApi;
import com.drabevik.quavolia.network.entity.Company;
import com.drabevik.quavolia.network.entity.CompanyListWrapper;
import com.drabevik.quavolia.network.entity.HiWorksListWrapper;
import com.drabevik.quavolia.network.entity.HotKey;
import com.quavolia.model.entity.HotKeyListWrapper;
import com.quavolia.model.entity.Match;
import com.quavolia.model.entity.MatchListWrapper;
import com.drabevik.quavolia.network.entity.TeacherList;
import com.drabevik.quavolia.network.entity.TeacherListWrapper;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.ApiListener;

import java.util.List;

public class DiscoverPresenter implements IDiscoverPresenter {
    private RequestQueue mRequestQueue;
    private Context mContext;
    IDiscoverView iDiscoverView;

    /**
     * Each cached list is null until its response arrives and is replaced on every success. Until
     * then, clicks on that section are ignored.
     */
    private List<HotKey> hotKeyList;
    private List<Company> companyList;
    private List<Match> matchList;

    private List<TeacherList> teacherList;
    private List<TeacherList> designerList;

    public DiscoverPresenter(IDiscoverView iDiscoverView) {
        this.iDiscoverView = iDiscoverView;

        mContext = QuavoliaApplication.getInstance().getApplicationContext();
        mRequestQueue = ApiUtils.getRequestQueue();

        loadData();
    }

    @Override
    public void loadData() {
        loadCompanys();
        loadMatchs();
        loadWorks();
        loadHotKeys();
        loadTeachers();
        loadDesigners();
        // Called as soon as the six requests are issued; their results reach the view separately
        // through the set* calls.
        iDiscoverView.loadComplete();
    }

    @Override
    public void doClickMenuMatch() {
        iDiscoverView.goToMatchList();
    }

    @Override
    public void doClickMenuWork() {
        iDiscoverView.goToWorkList();
    }

    @Override
    public void doClickMenuHotkey() {
        iDiscoverView.goToHotKeyList();
    }


    @Override
    public void doClickMenuTeacher() {
        iDiscoverView.goToTeacherList();
    }

    @Override
    public void doClickMenuDesigner() {
        iDiscoverView.goToDesignerList();
    }


    @Override
    public void loadMatchs() {
        MatchApi.loadMatchs(new ApiListener<MatchListWrapper>() {
            @Override
            public void onSuccess(MatchListWrapper response) {
                // Caches the matches so doClickMatch can look up the content URL by index.
                matchList=response.getData();
                iDiscoverView.setMatchs(response);
            }

            @Override
            public void onFaile() {

            }


        });
    }

    @Override
    public void loadWorks() {
        WorkApi.getTopWorks(new ApiListener<HiWorksListWrapper>() {
            @Override
            public void onSuccess(HiWorksListWrapper response) {
                // The works response goes straight to the view; no list is kept here.
                iDiscoverView.setWorks(response);
            }

            @Override
            public void onFaile() {

            }


        });
    }

    @Override
    public void loadTeachers() {
        TeacherApi.loadTeachers(new ApiListener<TeacherListWrapper>() {
            @Override
            public void onSuccess(TeacherListWrapper response) {
                teacherList=response.getUserList();
                iDiscoverView.setTeachers(response);
            }

            @Override
            public void onFaile() {

            }

        });
    }

    @Override
    public void loadDesigners() {
        // The students endpoint fills designerList, which doClickDesigner indexes.
        TeacherApi.loadStudents(new ApiListener<TeacherListWrapper>() {
            @Override
            public void onSuccess(TeacherListWrapper response) {
                designerList=response.getUserList();
                iDiscoverView.setDesigners(response);
            }

            @Override
            public void onFaile() {

            }


        });
    }

    @Override
    public void loadCompanys() {
        CompanyApi.getTopCompanys(new ApiListener<CompanyListWrapper>() {
            @Override
            public void onSuccess(CompanyListWrapper resp) {
                // Caches the companies so doClickCompany can read the id and delivery flag by
                // index.
                companyList = resp.getData();
                iDiscoverView.setCompanys(resp);
            }

            @Override
            public void onFaile() {

            }
        });
    }


    @Override
    public void loadHotKeys() {
        HotKeyApi.loadHotKeys(new ApiListener<HotKeyListWrapper>(){
            @Override
            public void onSuccess(HotKeyListWrapper resp) {
                hotKeyList = resp.getData();
                iDiscoverView.setHotKeys(resp);
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void doClickMatch(int index) {
        // The guard ignores taps made before the list loads or past its end. For example, with 3
        // matches cached, index 3 fails the size check and nothing happens.
        if(matchList !=null && matchList.size()>index)iDiscoverView.goToMatchDetail(matchList.get(index).getContent_url());
    }

    @Override
    public void doClickHotKey(int index) {
        if(hotKeyList !=null && hotKeyList.size()>index)iDiscoverView.goToHotKey(hotKeyList.get(index).getText());
    }

    @Override
    public void doClickTeacher(int index) {
        // Passes the tapped teacher's uid to the view.
        if(teacherList !=null && teacherList.size()>index)iDiscoverView.goToTeacher(teacherList.get(index).getUid());
    }

    @Override
    public void doClickDesigner(int index) {
        if(designerList !=null && designerList.size()>index)iDiscoverView.gotToDesignerDetail(designerList.get(index).getUid());
    }


    @Override
    public void doClickCompany(int index) {
        // Passes both the company id and its is_delivery flag, which the detail screen needs.
        if(companyList !=null && companyList.size()>index)iDiscoverView.gotToCompanyDetail(companyList.get(index).getId(), companyList.get(index).is_delivery());
    }

    @Override
    public void doClickWork() {
        iDiscoverView.goToWorkDetail();
    }



}
