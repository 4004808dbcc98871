/*
 * Fetches the competition list with a POST that has no parameters, using the model package's
 * ApiUtils, and delivers a MatchListWrapper to the listener.
 */
package com.drabevik.quavolia.network;

import com.quavolia.model.entity.MatchListWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;

public class MatchApi {

    public static void loadMatchs(ApiListener<MatchListWrapper> listener){
        String url = "https://www.designhub.example/api.php?s=/event/competitionList";
        ApiUtils.doPost(url, MatchListWrapper.class,listener);
    }

}
