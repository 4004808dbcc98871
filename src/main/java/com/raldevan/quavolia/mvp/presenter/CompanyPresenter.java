/*
 * Empty presenter for the company screen; it adds no behaviour to ICompanyPresenter.
 */
package com.raldevan.quavolia.mvp.presenter;

import com.raldevan.quavolia.mvp.ipresenter.ICompanyPresenter;

public class CompanyPresenter implements ICompanyPresenter {
}
