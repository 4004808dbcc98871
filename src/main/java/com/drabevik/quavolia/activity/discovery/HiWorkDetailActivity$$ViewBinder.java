/*
 * Binds HiWorkDetailActivity's webview field to the R.id.webview view, failing with a message
 * naming the field when the view is missing, and sets the field to null on unbind.
 */
package com.drabevik.quavolia.activity.discovery;

import android.view.View;

import butterknife.ButterKnife;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.HiWebView;

public class HiWorkDetailActivity$$ViewBinder<T extends HiWorkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (HiWebView) finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override public void unbind(T target) {
    target.webview = null;
  }
}
