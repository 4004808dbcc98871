/*
 * Holds one private method whose body is empty, so it does nothing.
 */
package com.raldevan.quavolia.network.http;

public class AsyncUploader {
	@SuppressWarnings("unused")
	private void requestUploadFile() {
	}
}
