/*
 * Requests one page of the top list as a form POST through ApiUtils. The response is parsed into
 * TopLineListWrapper and passed to the callback.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.TopLineListWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;

import java.util.HashMap;

public class ToplineApi {

	public static void requestToplineListData(int current_page,ApiListener<TopLineListWrapper> callback) {
		HashMap<String,String> map = new HashMap<String,String>();
		// The page number is sent as decimal text, and each request asks for 20 items with version
		// "2.0".
		map.put("page", current_page + "");
		map.put("count", "20");
		map.put("version", "2.0");
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/public/topList", map, TopLineListWrapper.class, callback);
	}
	
}
