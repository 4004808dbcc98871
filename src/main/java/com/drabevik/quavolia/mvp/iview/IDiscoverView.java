/*
 * Declares what a discovery screen receives. There is one setter per section, each taking that
 * section's list wrapper. Navigation calls open single items, such as a company by id with a
 * delivery flag, a match, designer, teacher or hot-key word. Further calls open each section's
 * full list, and a final call signals that loading is complete.
 */
package com.drabevik.quavolia.mvp.iview;

import com.drabevik.quavolia.network.entity.CompanyListWrapper;
import com.drabevik.quavolia.network.entity.HiWorksListWrapper;
import com.quavolia.model.entity.HotKeyListWrapper;
import com.quavolia.model.entity.MatchListWrapper;
import com.drabevik.quavolia.network.entity.TeacherListWrapper;

public interface IDiscoverView {
    void setMatchs(MatchListWrapper matchListWrapper);

    void setDesigners(TeacherListWrapper teacherListWrapper);

    void setTeachers(TeacherListWrapper teacherListWrapper);

    void setCompanys(CompanyListWrapper companyListWrapper);

    void setHotKeys(HotKeyListWrapper hotKeyListWrapper);

    void setWorks(HiWorksListWrapper hiWorksListWrapper);

    void gotToCompanyDetail(String companyId, boolean isDelivery);

    void goToMatchDetail(String matchId);

    void gotToDesignerDetail(String designerId);

    void goToTeacher(String teacherId);

    void goToHotKey(String word);

    /**
     * goToWorkDetail takes no id, in line with doClickWork taking no position.
     */
    void goToWorkDetail();

    void goToTeacherList();

    void loadComplete();

    void goToDesignerList();

    void goToHotKeyList();

    void goToWorkList();

    void goToMatchList();

}
