/*
 * Has a single method that returns an opened Camera; DefaultOpenCameraInterface implements it with
 * Camera.open().
 */
package com.raldevan.quavolia.scan;

import android.hardware.Camera;

public interface OpenCameraInterface {
	Camera open();
}
