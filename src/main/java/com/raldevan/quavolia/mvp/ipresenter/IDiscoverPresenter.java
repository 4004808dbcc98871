/*
 * Presenter contract for the discover screen: load methods fill its sections, doClick methods turn
 * a tapped index into navigation, and doClickMenu methods open the full lists.
 */
package com.raldevan.quavolia.mvp.ipresenter;

public interface IDiscoverPresenter {

    void loadWorks();
    void loadTeachers();
    void loadDesigners();
    void loadCompanys();
    void loadMatchs();
    void doClickMatch(int index);
    void doClickHotKey(int index);
    void doClickTeacher(int index);
    void doClickDesigner(int index);
    void doClickCompany(int index);
    void doClickWork();
    //点击菜单
    void doClickMenuMatch();
    void doClickMenuWork();
    void doClickMenuHotkey();
    void doClickMenuTeacher();
    void doClickMenuDesigner();
}
