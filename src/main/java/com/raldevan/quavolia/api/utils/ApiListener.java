/*
 * Callback for one request: onSuccess gets the parsed reply, and onFaile reports an error with no
 * details.
 */
package com.raldevan.quavolia.api.utils;

public interface ApiListener<T> {
    void onSuccess(T data);

    void onFaile();
}
