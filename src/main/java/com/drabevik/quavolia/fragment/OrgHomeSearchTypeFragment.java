/*
 * Shows organization, university or course search results as a list that loads more pages as it
 * scrolls. doBackgroundLoad fetches page "1" using the "name" and "type" strings from the Action
 * that getSerializable returns. onCreateViewCompletely then builds an adapter whose callback
 * fetches later pages with the same type and name, and fills the adapter with holders from that
 * first result. getHolders turns each result into holders, so the first page and later pages
 * render the same way. The number of items in the list that matches the type decides whether the
 * load-more footer stays.
 */
package com.drabevik.quavolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavolia.hirecycleview.DataHolder;
import com.quavolia.hirecycleview.GenericAutoRefreshAdapter;
import com.quavolia.hirecycleview.LMListView;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgItem;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.holder.MainSearchOrgDataHoder;
import com.drabevik.quavolia.holder.UniversityDataHolder;
import com.drabevik.quavolia.holder.org.OrgCouponCourseHolder;
import com.drabevik.quavolia.manager.NetManager;
import com.drabevik.quavolia.manager.entity.Action;
import com.drabevik.quavolia.manager.entity.OrgSearchList;
import com.drabevik.quavolia.manager.entity.University;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgHomeSearchTypeFragment extends BaseLoadFragment {

    /**
     * The callbacks in the anonymous subclass set no-more on this field, so it must be assigned
     * before any page load reports back.
     */
    private GenericAutoRefreshAdapter mAdapter;

    @Override
    protected void onResultIsNull(LinearLayout ll_root) {

    }

    @Override
    protected View onCreateViewCompletely(final Serializable result, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topic_list, null);
        final LMListView lv = (LMListView) view.findViewById(R.id.lv);

        // The "type" value, kept as tag, picks which of the three result lists is counted. Holders
        // are still built from every list.
        Action action = (Action) getSerializable();
        final String name = action.getString("name");
        final String tag = action.getString("type");


        mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

            @Override
            public Object onLoad(int currentPage, int type) throws Exception {
                return NetManager.getOrgSearchList(String.valueOf(currentPage),tag,name);
            }

        }, 3) {
            @Override
            protected void onSuccess(int type, int resultCount) {
                // Later pages use a threshold of 10, while the first page uses 15. For example, a
                // page that counts 7 items marks the list as finished and removes the footer.
                if (resultCount < 10) {
                    mAdapter.setNoMore(true);
                    lv.removeLMFootView();
                }else{
                    mAdapter.setNoMore(false);
                    lv.showFootView();
                }
            }

            @Override
            protected void onFailure(int type) {
                //根据当前状态值显示当前状态
                if(type==1){
                    // Only type 1 shows the retry footer. Other failures leave the footer
                    // unchanged.
                    lv.showFootViewRetryLoad(this);
                }

            }

            // Returns {count, holders}. Only the list named by tag is counted, but the holders
            // include every non-empty list. For example, tag "course" with 12 courses and 3 orgs
            // gives {12, 15 holders}. It returns null when the result is null or the matching list
            // is null. An unrecognized tag leaves the count at 0.
            @Override
            protected Object[] onHandleHolder(int type, int page, Object rawModel) {
                Object []countAndHolders = null;
                OrgSearchList so = (OrgSearchList) rawModel;
                if (so == null) {
                    return countAndHolders;
                }
                List<DataHolder> dataHolders = getHolders(so);
                ArrayList<OrgItem> orgs = so.org_list;
                ArrayList<University> universities = so.university_list;
                ArrayList<OrgHotCourseItem> course_list = so.course_list;

                int size = 0;
                if(so != null) {
                    if("university".equals(tag)) {
                        if (universities != null) {
                            size = universities.size();
                        }else{
                            return countAndHolders;
                        }
                    } else if ("course".equals(tag)) {
                        if (course_list != null) {
                            size = course_list.size();
                        }else{
                            return countAndHolders;
                        }
                    } else if ("organization".equals(tag)) {
                        if (orgs != null) {
                            size = orgs.size();
                        }else{
                            return countAndHolders;
                        }
                    }
                }
                countAndHolders = new Object[]{size,dataHolders};
                return countAndHolders;
            }
        };
        mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
        // Sets the page to 1, the page that doBackgroundLoad already requested.
        mAdapter.setPage(1);


        final OrgSearchList os = (OrgSearchList) result;
        ArrayList<OrgItem> orgs = os.org_list;
        ArrayList<University> universities = os.university_list;
        ArrayList<OrgHotCourseItem> course_list = os.course_list;

        // The first page's holders go in before the adapter is attached, so the list's first draw
        // includes them.
        mAdapter.addDataHolders(getHolders(os));
        lv.setAdapter(mAdapter);

        // A null list, an empty list or an unrecognized tag all leave totalCount at 0, which ends
        // loading below.
        int totalCount = 0;
        if("university".equals(tag)) {
            if(universities==null||universities.isEmpty()){
                totalCount=0;
            }else{
                totalCount = universities.size();
            }
        }else if("course".equals(tag)) {
            if(course_list==null||course_list.isEmpty()){
                totalCount=0;
            }else{
                totalCount = course_list.size();
            }
        }else if("organization".equals(tag)) {
            if(orgs==null||orgs.isEmpty()){
                totalCount=0;
            }else{
                totalCount = orgs.size();
            }
        }

        // For example, 14 universities counts as a short first page, so no-more is set and the
        // footer is removed. With 15 the footer stays and the adapter can go on to later pages.
        if(totalCount<15){
            mAdapter.setNoMore(true);
            lv.removeLMFootView();
        }else{
            mAdapter.setNoMore(false);
            lv.showFootView();
        }

            // Pull-to-refresh is disabled when the adapter is bound. It is switched to
            // pull-from-start 2 * 1000 = 2000 ms after the view is created.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                  lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 2 * 1000);

        return view;
    }

    /**
     * Appends orgs, then universities, then courses, with view types 0, 1 and 2. Null or empty
     * lists add nothing, so a result with no items gives an empty list.
     */
    private List<DataHolder> getHolders(OrgSearchList os) {
        List<DataHolder> dataHolders = new ArrayList<DataHolder>();
        ArrayList<OrgItem> orgs = os.org_list;
        ArrayList<University> universities = os.university_list;
        ArrayList<OrgHotCourseItem> course_list = os.course_list;

        if(orgs!=null&&!orgs.isEmpty()){
            for (OrgItem org : orgs) {
                dataHolders.add(new MainSearchOrgDataHoder(org, 0));
            }
        }

        if(universities!=null&&!universities.isEmpty()){
            for (University university : universities) {
                dataHolders.add(new UniversityDataHolder(university, 1));
            }
        }

        if(course_list!=null&&!course_list.isEmpty()) {
            for (OrgHotCourseItem course : course_list) {
                dataHolders.add(new OrgCouponCourseHolder(course, 2));
            }
        }
        return dataHolders;
    }

    /**
     * Ignores its parameter and reads the query from the same Action that onCreateViewCompletely
     * uses.
     */
    @Override
    protected Serializable doBackgroundLoad(Serializable serializable) throws Exception {
        Action action = (Action) getSerializable();
        final String name= action.getString("name");
        final String type= action.getString("type");
        // Requests page "1"; the adapter asks for the pages after it.
        return NetManager.getOrgSearchList("1",type,name);
    }
}
