/*
 * Stand-in for LeanCloud IM's com.avos.avoscloud.im.v2.messages.AVIMTextMessage (chat service,
 * can't be had here; see AVIMClient): a text with optional attributes, "type":"text" on the wire.
 */
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class AVIMTextMessage extends AVIMTypedMessage {

    private String mText;
    private Map<String, Object> mAttrs;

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
    protected void writeFields(JSONObject json) throws JSONException {
        // Written as "type":"text" for the project's server, not the SDK's _lctype -1 and _lctext
        // fields.
        json.put("type", "text");
        json.put("text", mText == null ? "" : mText);
        json.put("attrs", attrsToJson(mAttrs));
    }

    @Override
    protected void readFields(JSONObject json) throws JSONException {
        mText = json.isNull("text") ? null : json.optString("text");
        mAttrs = jsonToAttrs(json.optJSONObject("attrs"));
    }
}
