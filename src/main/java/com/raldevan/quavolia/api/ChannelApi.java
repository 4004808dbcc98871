/*
 * Registers a channel with a GET request, sending channel and unicode as the channel and imei
 * query values, and hands the RecordChannel result to the listener.
 */
package com.raldevan.quavolia.api;

import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.api.utils.ApiUtils;
import com.raldevan.quavolia.network.entity.RecordChannel;

public class ChannelApi {

    public static void regChannel(String channel, String unicode, ApiListener<RecordChannel> listener){
        String url = "http://203.0.113.10:8080/app/recordChannel?channel=" + channel + "&imei=" + unicode;
        ApiUtils.doGet(url, RecordChannel.class, listener);
    }
}
