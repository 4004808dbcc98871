/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.AVIMTypedMessage (chat service, can't
 * be had here; see AVIMClient): a message with a known kind ("type" on the wire). Each kind
 * writes its own fields into the JSON sent to the IM server and reads them back from the
 * stored message the server answers with.
 */
package com.avos.avoscloud.im.v2;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AVIMTypedMessage extends AVIMMessage {

    /** Writes "type" and the fields of this kind of message. */
    protected abstract void writeFields(JSONObject json) throws JSONException, IOException;

    /** Reads the fields of this kind of message from a stored message. */
    protected abstract void readFields(JSONObject json) throws JSONException;

    protected static JSONObject attrsToJson(Map<String, Object> attrs) {
        return attrs == null ? new JSONObject() : new JSONObject(attrs);
    }

    protected static Map<String, Object> jsonToAttrs(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, Object> attrs = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            attrs.put(key, value == JSONObject.NULL ? null : value);
        }
        return attrs;
    }
}
