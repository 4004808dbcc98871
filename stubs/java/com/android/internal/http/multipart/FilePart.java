/*
 * Stand-in for Android's removed hidden API com.android.internal.http.multipart.FilePart:
 * a file sent as a form field, as application/octet-stream with the file's name, like the
 * original's defaults.
 */
package com.android.internal.http.multipart;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.FileNotFoundException;

public class FilePart extends Part {

    private final String mName;
    private final File mFile;

    public FilePart(String name, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("File is not a normal file: " + file);
        }
        if (!file.canRead()) {
            throw new FileNotFoundException("File is not readable: " + file);
        }
        mName = name;
        mFile = file;
    }

    @Override
    void addTo(MultipartEntityBuilder builder) {
        builder.addBinaryBody(mName, mFile, ContentType.APPLICATION_OCTET_STREAM, mFile.getName());
    }
}
