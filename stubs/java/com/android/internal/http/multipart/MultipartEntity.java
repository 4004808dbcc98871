/*
 * Stand-in for Android's removed hidden API com.android.internal.http.multipart.MultipartEntity:
 * an org.apache.http entity writing its parts as multipart/form-data. The body is written by
 * httpmime 4.5 (org.apache.http.entity.mime).
 */
package com.android.internal.http.multipart;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds one httpmime entity in the constructor, in strict mode, from each part in order, takes
 * its content type, and hands length, content and writing to it.
 */
public class MultipartEntity extends AbstractHttpEntity {

    private final HttpEntity mEntity;

    public MultipartEntity(Part[] parts) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.STRICT);
        for (Part part : parts) {
            part.addTo(builder);
        }
        mEntity = builder.build();
        setContentType(mEntity.getContentType());
    }

    @Override
    public boolean isRepeatable() {
        return mEntity.isRepeatable();
    }

    @Override
    public long getContentLength() {
        return mEntity.getContentLength();
    }

    @Override
    public InputStream getContent() throws IOException {
        return mEntity.getContent();
    }

    @Override
    public void writeTo(OutputStream outStream) throws IOException {
        mEntity.writeTo(outStream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
