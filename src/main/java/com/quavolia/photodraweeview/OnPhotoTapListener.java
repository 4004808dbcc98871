/*
 * Callback reporting a tap on the photo with its x and y.
 */
package com.quavolia.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
