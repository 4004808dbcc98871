/*
 * Turns an OkHttp response into the library's success and failure callbacks. onFailure and each
 * error outcome of onResponse are posted through owner's handler as task objects that hold this
 * callback. Successful JSON goes straight to successCallback on the thread running onResponse.
 * When decrypt is set, the "ret" field of a successful response is decrypted with the configured
 * key and parsed as the real body; if that throws, a ParseErrorTask is posted instead.
 */
package com.meiqia.core.utils;

import com.meiqia.core.callback.OnFailureCallBack;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

class ResponseCallback implements Callback {

    final OnFailureCallBack failureCallback;
    final SuccessCallBack successCallback;
    final ApiClient owner;
    final boolean decrypt;

    ResponseCallback(ApiClient owner, OnFailureCallBack failureCallback, SuccessCallBack successCallback, boolean decrypt) {
        this.owner = owner;
        this.failureCallback = failureCallback;
        this.successCallback = successCallback;
        this.decrypt = decrypt;
    }

    @Override
    public void onFailure(Request request, final IOException e) {
        owner.handler.post(new FailureTask(this, e));
    }

    @Override
    public void onResponse(final Response response) {
        // With no success callback the response is neither parsed nor reported, not even on an
        // HTTP error.
        if (successCallback != null) {
            JSONObject jsonObject = ResponseParser.parse(response);
            if (decrypt && response.isSuccessful()) {
                try {
                    String ret = jsonObject.optString("ret");
                    String decryptedContent = Decryptor.decrypt(ApiClient.config.getDecryptKey(), ret);
                    jsonObject = new JSONObject(decryptedContent);
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.handler.post(new ParseErrorTask(this));
                    return;
                }
            }
            if (response.isSuccessful()) {
                // A "conversation not found" message is checked before the success flag.
                if (jsonObject.has("msg") && "conversation not found".equals(jsonObject.optString("msg"))) {
                    owner.handler.post(new ConversationNotFoundTask(this));
                } else if (jsonObject.has("success")) {
                    if (jsonObject.optBoolean("success")) {
                        // 成功
                        successCallback.onSuccess(jsonObject);
                    } else {
                        // success false is posted as a server error along with the raw response.
                        owner.handler.post(new ServerErrorTask(this, response));
                    }
                } else {
                    successCallback.onSuccess(jsonObject);
                }
            } else {
                // A non-2xx status is reported here without decrypting the body.
                owner.handler.post(new HttpErrorTask(this, response));
            }
        }
    }

}
