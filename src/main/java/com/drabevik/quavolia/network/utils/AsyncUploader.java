/*
 * A class with one private, parameterless upload method and no state.
 */
package com.drabevik.quavolia.network.utils;

public class AsyncUploader {

    private void requestUploadFile() {
    }
}
