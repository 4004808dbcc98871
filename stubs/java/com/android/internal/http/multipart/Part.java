/*
 * Stand-in for Android's removed hidden API com.android.internal.http.multipart.Part:
 * one part of a multipart/form-data body (see MultipartEntity).
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.mime.MultipartEntityBuilder;

public abstract class Part {

    /** Adds this part to the httpmime builder that writes the body. */
    abstract void addTo(MultipartEntityBuilder builder);
}
