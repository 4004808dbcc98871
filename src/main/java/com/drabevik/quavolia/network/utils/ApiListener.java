/*
 * Callback for an API call: onSuccess with the parsed response, onFaile otherwise.
 */
package com.drabevik.quavolia.network.utils;

/**
 * API数据回调
 *
 */
public interface ApiListener<T> {
    void onSuccess(T response);

    void onFaile();
}
