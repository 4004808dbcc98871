/*
 * Empty view contract for the company screen; it declares no methods.
 */
package com.raldevan.quavolia.mvp.iview;

public interface ICompanyView {
}
