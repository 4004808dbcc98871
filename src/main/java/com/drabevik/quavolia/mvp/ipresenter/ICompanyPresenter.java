/*
 * Declares a company-list presenter: paged loading by page number or as first and next page,
 * banner and tag loading, and getter and setter pairs for a field type and a name.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface ICompanyPresenter {
    void loadCompanyList(int page);

    void loadCompanyBannerList();

    /**
     * 仅限第一次加载的时候需要获取前端配置的Tag，内有缓存机制
     */
    void loadLocalTags();

    void loadFirstPageCompanyList();

    public void loadNextPageCompanyList();

    void setCurrent_field_type(int current_field_type);

    int getCurrent_field_type();

    void setName(String name);
    String getName();
}
