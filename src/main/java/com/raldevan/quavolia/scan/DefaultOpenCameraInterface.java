/*
 * Opens the device's default camera through the platform Camera.open() call.
 */
package com.raldevan.quavolia.scan;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
	@Override
	public Camera open() {
		return Camera.open();
	}
}
