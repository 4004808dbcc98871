/*
 * Binds the two views of HolderYPDetailActivity: bind looks up each required view by id in the
 * source and casts it into the matching field of the target, and unbind sets both fields back to
 * null.
 */
package com.drabevik.quavolia.activity.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.NavigationBar;

public class HolderYPDetailActivity$$ViewBinder<T extends HolderYPDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error Butter Knife raises when the id is not
    // in the layout.
    view = finder.findRequiredView(source, R.id.headdetail_navigation, "field 'mBar'");
    target.mBar = finder.castView(view, R.id.headdetail_navigation, "field 'mBar'");
    view = finder.findRequiredView(source, R.id.head_webView, "field 'mWebview'");
    target.mWebview = finder.castView(view, R.id.head_webView, "field 'mWebview'");
  }

  @Override public void unbind(T target) {
    target.mBar = null;
    target.mWebview = null;
  }
}
