/*
 * View contract for the discover screen: set methods receive the loaded sections, goTo and gotTo
 * methods open a detail page for an id or URL, and the list methods open a full section.
 */
package com.raldevan.quavolia.mvp.iview;

import com.raldevan.quavolia.network.entity.Company;
import com.raldevan.quavolia.network.entity.HiWorksListWrapper;
import com.raldevan.quavolia.network.entity.MatchListWrapper;
import com.raldevan.quavolia.network.entity.TeacherListWrapper;

import java.util.List;

public interface IDiscoverView {

    void goToMatchDetail(String url);

    /**
     * Receives the index already remapped by DiscoverPresenter.doClickHotKey, not the tapped
     * position.
     */
    void goToHotKey(int index);

    void goToTeacher(String uid);

    void gotToDesignerDetail(String uid);

    void gotToCompanyDetail(String id);

    void setWorks(HiWorksListWrapper hiWorksList);

    void setTeachers(TeacherListWrapper teacherList);

    void setDesigners(TeacherListWrapper designerList);

    /**
     * Gets the bare company list, while the other sections get their whole response wrapper.
     */
    void setCompanys(List<Company> companys);

    void setMatchs(MatchListWrapper matchList);

    void goToMatchList();

    void goToWorkList();

    void goToHotKeyList();

    void goToTeacherList();

    void goToDesignerList();

    void goToWorkDetail();
    //跳转大赛
    //点击列表
    //大赛
    //作品
    //热门
    //老师
    //设计师
    //设置公司列表
    //跳转大赛详情
    //老师内页
    //设计师内页
    //公司内页
}
