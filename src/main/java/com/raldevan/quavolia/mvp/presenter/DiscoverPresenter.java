/*
 * Feeds the discover screen. The constructor starts five independent loads, two through the API
 * helper classes and three as GsonRequests on the queue from ApiUtils.getRequestQueue, and each
 * reply is handed to the view. The match, teacher, designer and company lists are also kept in
 * fields, so that click handlers can map a tapped index to an id or URL. A load that fails leaves
 * its field null, so clicks on that section do nothing.
 */
package com.raldevan.quavolia.mvp.presenter;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quavolia.model.utils.ApiUtils;
import com.raldevan.quavolia.api.CompanyApi;
import com.raldevan.quavolia.api.WorkApi;
import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.mvp.ipresenter.IDiscoverPresenter;
import com.raldevan.quavolia.mvp.iview.IDiscoverView;
import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.network.entity.CompanyListWrapper;
import com.raldevan.quavolia.network.entity.HiWorksListWrapper;
import com.raldevan.quavolia.network.entity.Match;
import com.raldevan.quavolia.network.entity.MatchListWrapper;
import com.raldevan.quavolia.network.entity.TeacherList;
import com.raldevan.quavolia.network.entity.TeacherListWrapper;
import com.raldevan.quavolia.network.http.GsonRequest;
import com.drabevik.quavolia.QuavoliaApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverPresenter implements IDiscoverPresenter {

    IDiscoverView iDiscoverView;
    private RequestQueue mRequestQueue;
    /**
     * Filled from the latest replies and read by the doClick methods; each stays null until its
     * load succeeds.
     */
    List<Company> companyList;
    List<TeacherList> teacherList;
    List<TeacherList> designerList;
    List<Match> matchList;
    private Context mContext;

    /**
     * All five requests start here, so building the presenter is what fills the screen; the
     * replies come back asynchronously and in no fixed order.
     */
    public DiscoverPresenter(IDiscoverView iDiscoverView) {
        this.iDiscoverView = iDiscoverView;
        mContext = QuavoliaApplication.getInstance().getApplicationContext();
        mRequestQueue = ApiUtils.getRequestQueue();
        loadCompanys();
        loadMatchs();
        loadWorks();
        loadTeachers();
        loadDesigners();
    }

    @Override
    public void doClickMenuMatch() {
        // Menu clicks need no loaded data and go straight to the matching list screen.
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
        // POST with no form fields; the whole wrapper goes to the view, and only its data list is
        // kept for doClickMatch.
        GsonRequest<MatchListWrapper> request = new GsonRequest<MatchListWrapper>(Request.Method.POST,
                "https://www.service.example/api.php?s=/event/competitionList", MatchListWrapper.class,
                new Response.Listener<MatchListWrapper>() {
                    @Override
                    public void onResponse(MatchListWrapper response) {
                        matchList = response.getData();
                        iDiscoverView.setMatchs(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, mContext);
        mRequestQueue.add(request);
    }

    @Override
    public void loadWorks() {

        // Works are not cached, because doClickWork opens the work detail without an index.
        WorkApi.getTopWorks(new ApiListener<HiWorksListWrapper>() {
            @Override
            public void onSuccess(HiWorksListWrapper response) {
                iDiscoverView.setWorks(response);
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void loadTeachers() {
        final HashMap<String, String> params = new HashMap<>();
        // loadTeachers and loadDesigners send the same request, and only this group value differs:
        // 6 here, 5 in loadDesigners.
        params.put("group", "6");
        GsonRequest<TeacherListWrapper> request = new GsonRequest<TeacherListWrapper>(Request.Method.POST,
                "https://www.service.example/api.php?s=/user/honorusers", TeacherListWrapper.class,
                new Response.Listener<TeacherListWrapper>() {
                    @Override
                    public void onResponse(TeacherListWrapper response) {
                        teacherList = response.getUserList();
                        iDiscoverView.setTeachers(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, mContext) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Because the request is a POST, Volley sends this map as the form body; it is
                // final so that the anonymous subclass can capture it.
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public void loadDesigners() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("group", "5");
        GsonRequest<TeacherListWrapper> request = new GsonRequest<TeacherListWrapper>(Request.Method.POST,
                "https://www.service.example/api.php?s=/user/honorusers", TeacherListWrapper.class, new Response.Listener<TeacherListWrapper>() {
            @Override
            public void onResponse(TeacherListWrapper response) {
                // Kept apart from teacherList so that each section's clicks index their own list.
                designerList = response.getUserList();
                iDiscoverView.setDesigners(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, mContext) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mRequestQueue.add(request);
    }

    @Override
    public void loadCompanys() {
        // Uses the fixed top-company query (page 1, four items). The list is stored before the
        // null check, so a reply without data clears any earlier list and turns company clicks
        // into no-ops.
        CompanyApi.getTopCompanys( new ApiListener<CompanyListWrapper>() {
            @Override
            public void onSuccess(CompanyListWrapper resp) {
                companyList = resp.getData();
                if (companyList != null) {
                    iDiscoverView.setCompanys(companyList);
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }

    @Override
    public void doClickMatch(int index) {
        // An index at or past the list size, or a list not loaded yet, does nothing; with three
        // matches, index 3 is ignored and index 2 opens the third match's content URL.
        if (matchList != null && matchList.size() > index) {
            iDiscoverView.goToMatchDetail(matchList.get(index).getContent_url());
        }
    }

    @Override
    public void doClickHotKey(int index) {
        // Maps the tapped hot-key position to the index passed to goToHotKey: 0→0, 1→1, 2→7, 3→4,
        // 4→5, and any other position falls back to 0; for example, tapping position 3 calls
        // goToHotKey(4).
        int showIndex = 0;
        switch (index) {
            case 0:
                showIndex = 0;
                break;
            case 1:
                showIndex = 1;
                break;
            case 2:
                showIndex = 7;
                break;
            case 3:
                showIndex = 4;
                break;
            case 4:
                showIndex = 5;
                break;
        }
        iDiscoverView.goToHotKey(showIndex);
    }

    @Override
    public void doClickTeacher(int index) {
        if (teacherList != null && teacherList.size() > index) {
            iDiscoverView.goToTeacher(teacherList.get(index).getUid());
        }
    }

    @Override
    public void doClickDesigner(int index) {
        if (designerList != null && designerList.size() > index) {
            iDiscoverView.gotToDesignerDetail(designerList.get(index).getUid());
        }
    }

    @Override
    public void doClickCompany(int index) {
        // Companies pass their id while teachers and designers pass their uid, each read from the
        // cached list at the tapped index.
        if (companyList != null && companyList.size() > index) {
            iDiscoverView.gotToCompanyDetail(companyList.get(index).getId());
        }
    }

    @Override
    public void doClickWork() {
        iDiscoverView.goToWorkDetail();
    }

}
