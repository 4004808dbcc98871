/*
 * Callback reporting a scale factor and the focus point of scaling.
 */
package com.quavolia.photodraweeview;

public interface OnScaleChangeListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
