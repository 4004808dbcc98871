/*
 * Empty presenter contract for the company screen; it declares no methods.
 */
package com.raldevan.quavolia.mvp.ipresenter;

public interface ICompanyPresenter {
}
