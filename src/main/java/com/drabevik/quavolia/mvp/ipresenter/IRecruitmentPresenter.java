/*
 * Declares one call that loads a company's recruitments for a given page and page size.
 */
package com.drabevik.quavolia.mvp.ipresenter;

public interface IRecruitmentPresenter {
    void loadRecruits(String company_id, int page, int page_size);
}
