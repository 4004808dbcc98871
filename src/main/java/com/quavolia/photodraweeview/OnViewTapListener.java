/*
 * Callback reporting a tap on the view with its x and y.
 */
package com.quavolia.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
