/*
 * Callback pair: onSuccess receives the parsed result, and onFaile signals failure with no
 * details.
 */
package com.quavolia.model.utils;

/**
 * Volley返回结果监听
 */
public interface ApiListener<T> {
    public void onSuccess(T t);

    public void onFaile();
}
