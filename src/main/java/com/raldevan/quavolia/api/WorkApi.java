/*
 * Fetches the top works with a POST that has no form fields, parses the reply as
 * HiWorksListWrapper and passes it to the listener.
 */
package com.raldevan.quavolia.api;

import com.raldevan.quavolia.api.utils.ApiListener;
import com.raldevan.quavolia.api.utils.ApiUtils;
import com.raldevan.quavolia.network.entity.HiWorksListWrapper;

public class WorkApi {
    public static void getTopWorks(ApiListener listener) {
        ApiUtils.doPost("https://www.service.example/api.php?s=/Hiworks/topDownload",HiWorksListWrapper.class, listener);
    }
}
