package com.drabevik.quavolia.widgets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog that is not shown over, or dismissed from, an activity that is already
 * finishing, so a late network answer cannot crash the app with a leaked window.
 */
public class SafeProgressDialog extends ProgressDialog {

    public SafeProgressDialog(Context context) {
        super(context);
    }

    public SafeProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        Activity activity = SafeDialog.findActivity(getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already gone with its activity.
            e.printStackTrace();
        }
    }
}
