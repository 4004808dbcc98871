/*
 * Registers a channel name together with a device IMEI by sending both as query parameters of a
 * GET request; the parsed EntityWrapper is passed to the listener.
 */
package com.drabevik.quavolia.network;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;

public class ChannelApi {

    public static void regChannel(String channel,String imei,ApiListener<EntityWrapper> listener){
        String url = "http://203.0.113.1:8080/quavolia/recordChannel?channel="+channel+"&imei="+imei;
        ApiUtils.doGet(url,EntityWrapper.class, listener);
    }

}
