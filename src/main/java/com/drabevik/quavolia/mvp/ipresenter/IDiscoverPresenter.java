/*
 * Declares one loader for each section of a discovery screen, plus click handlers. Item clicks
 * take a list position, except doClickWork, and each doClickMenu method takes no argument.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IDiscoverPresenter {
    void loadData();

    void loadMatchs();

    void loadDesigners();

    void loadTeachers();

    void loadCompanys();

    void loadHotKeys();

    void loadWorks();

    void doClickMatch(int position);

    void doClickDesigner(int position);

    void doClickTeacher(int position);

    void doClickCompany(int position);

    void doClickHotKey(int position);

    void doClickWork();

    void doClickMenuMatch();

    void doClickMenuDesigner();

    void doClickMenuTeacher();

    void doClickMenuWork();

    void doClickMenuHotkey();
}
