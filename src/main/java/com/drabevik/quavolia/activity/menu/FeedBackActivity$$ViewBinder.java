/*
 * Binds the five view fields of the feedback screen from the given source by layout id and clears
 * them again on unbind. Each lookup is required, so a missing id fails with the quoted field name,
 * and castView casts the found view to the field's declared type.
 */
package com.drabevik.quavolia.activity.menu;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.widgets.NavigationBar;

public class FeedBackActivity$$ViewBinder<T extends com.drabevik.quavolia.activity.menu.FeedBackActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * Works field by field in a fixed sequence, reusing one local for each found view before it is
     * cast and assigned to the target.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mbar, "field 'mbar'");
        target.mbar = (NavigationBar) finder.castView(view, R.id.mbar, "field 'mbar'");
        view = finder.findRequiredView(source, R.id.et_feed_content, "field 'etFeedContent'");
        target.etFeedContent = (EditText) finder.castView(view, R.id.et_feed_content, "field 'etFeedContent'");
        view = finder.findRequiredView(source, R.id.et_feed_phone, "field 'etFeedPhone'");
        target.etFeedPhone = (EditText) finder.castView(view, R.id.et_feed_phone, "field 'etFeedPhone'");
        view = finder.findRequiredView(source, R.id.ll_feed_phone, "field 'llFeedPhone'");
        target.llFeedPhone = (LinearLayout) finder.castView(view, R.id.ll_feed_phone, "field 'llFeedPhone'");
        view = finder.findRequiredView(source, R.id.tv_feed_submit, "field 'tvFeedSubmit'");
        target.tvFeedSubmit = (TextView) finder.castView(view, R.id.tv_feed_submit, "field 'tvFeedSubmit'");
    }

    /**
     * Sets every bound field to null so the target no longer refers to the views.
     */
    @Override public void unbind(T target) {
        target.mbar = null;
        target.etFeedContent = null;
        target.etFeedPhone = null;
        target.llFeedPhone = null;
        target.tvFeedSubmit = null;
    }
}
