package com.drabevik.quavolia.network;

import com.quavolia.model.entity.MatchListWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;

public class MatchApi {

    public static void loadMatchs(ApiListener<MatchListWrapper> listener){
        String url = "http://www.designhub.example/api.php?s=/event/competitionList";
        ApiUtils.doPost(url, MatchListWrapper.class,listener);
    }

}
