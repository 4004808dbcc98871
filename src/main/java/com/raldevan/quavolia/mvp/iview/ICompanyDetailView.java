/*
 * View contract that receives a loaded company to display.
 */
package com.raldevan.quavolia.mvp.iview;

import com.raldevan.quavolia.network.entity.Company;

public interface ICompanyDetailView {
    void setInfo(Company company);
}
