/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.messages.AVIMImageMessage (chat
 * service, can't be had here; see AVIMClient): a picture, "type":"image" on the wire. Made from
 * a local file, it sends the file's bytes (base64) with its size; the IM server keeps the file
 * and answers with the URL that getFileUrl() then gives, to the sender and the receivers.
 */
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;
import android.util.Base64;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class AVIMImageMessage extends AVIMTypedMessage {

    private File mLocalFile;
    private String mFileUrl;
    private int mWidth;
    private int mHeight;
    private String mText;
    private Map<String, Object> mAttrs;

    public AVIMImageMessage() {
    }

    public AVIMImageMessage(String localPath) throws IOException {
        File file = localPath == null ? null : new File(localPath);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("no such image file: " + localPath);
        }
        mLocalFile = file;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        mWidth = Math.max(opts.outWidth, 0);
        mHeight = Math.max(opts.outHeight, 0);
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    public void setAttrs(Map<String, Object> attrs) {
        mAttrs = attrs;
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException, IOException {
        json.put("type", "image");
        if (mText != null) {
            json.put("text", mText);
        }
        json.put("attrs", attrsToJson(mAttrs));
        json.put("width", mWidth);
        json.put("height", mHeight);
        // The whole file goes base64-encoded inside the message JSON. LeanCloud's SDK first
        // uploads it as a LeanCloud file and sends only its URL.
        if (mLocalFile != null) {
            JSONObject file = new JSONObject();
            file.put("name", mLocalFile.getName());
            file.put("data", Base64.encodeToString(readFile(mLocalFile), Base64.NO_WRAP));
            json.put("file", file);
        } else {
            json.put("url", mFileUrl);
        }
    }

    @Override
    protected void readFields(JSONObject json) throws JSONException {
        mText = json.isNull("text") ? null : json.optString("text");
        mAttrs = jsonToAttrs(json.optJSONObject("attrs"));
        mFileUrl = json.isNull("url") ? null : json.optString("url");
        mWidth = json.optInt("width", mWidth);
        mHeight = json.optInt("height", mHeight);
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
