/*
 * Implements OpenCameraInterface by handing straight off to the platform's Camera.open().
 */
package com.lib.quavolia.scan;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {
  @Override
  public Camera open() {
    return Camera.open();
  }
}
