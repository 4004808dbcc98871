/*
 * Presenter contract for a company page: load its details and deliver a resume to it.
 */
package com.raldevan.quavolia.mvp.ipresenter;

public interface ICompanyDetailPresenter {

    public void loadComany(String companyId);

    public void doDelivery(String companyId);
}
