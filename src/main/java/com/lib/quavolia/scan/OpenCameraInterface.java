package com.lib.quavolia.scan;

import android.hardware.Camera;

/**
 * Abstraction over {@link Camera#open()}.
 */
public interface OpenCameraInterface {

  /**
   * See {@link Camera#open()}.
   *
   * @return newly opened {@link Camera} object
   */
  Camera open();

}
