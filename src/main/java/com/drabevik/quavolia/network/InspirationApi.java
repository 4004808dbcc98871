/*
 * Calls the inspiration image endpoints: category and tag lists, a paged image list, favourite and
 * unfavourite actions, a favourite check and an image's detail. Each method posts through
 * ApiUtils, and the listener receives the parsed wrapper. The session id is read from
 * DataManager's member entity at call time, and its use varies by method. The favourite actions
 * send it unconditionally and the image list sends it only when it is non-empty. The check and
 * detail calls send it only when the uid argument is empty.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.network.entity.InspirationDetailWrapper;
import com.drabevik.quavolia.network.entity.InspirationFavorite;
import com.drabevik.quavolia.network.entity.InspirationImgListWrapper;
import com.drabevik.quavolia.network.entity.InspirationWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;
import com.drabevik.quavolia.utils.DataManager;

import java.util.HashMap;

public class InspirationApi {
	public static void getCategoryList(ApiListener listener){
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/inspirationCategoryList", InspirationWrapper.class, listener); 
	}
	
	/**
	 * Parsed into the same InspirationWrapper type as the category list.
	 */
	public static void getFileterTagList(ApiListener listener){
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/fileterTagList", InspirationWrapper.class, listener); 
	}
	
	/**
	 * Sends the member's session_id without a null or empty check, so this needs a signed-in
	 * member.
	 */
	public static void DoFavorite(String pic_id, ApiListener listener){
		HashMap<String,String> params = new HashMap<String,String>();
		String session_id =	DataManager.getInstance().getMemberEntity().getSession_id();
		params.put("session_id",session_id);
		params.put("id",pic_id);
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/doFavorite",params, EntityWrapper.class, listener);
	}
	
/**
 * Mirrors DoFavorite with the undo endpoint; the two differ only in URL.
 */
public static void UnDoFavorite(String pic_id, ApiListener listener){
		HashMap<String,String> params = new HashMap<String,String>();
		String session_id =	DataManager.getInstance().getMemberEntity().getSession_id();
		params.put("session_id",session_id);
		params.put("id",pic_id);
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/undoFavorite",params, EntityWrapper.class, listener);
	}
	
	public static void getInspirationImgList(String category_id, String filter_type, int page, ApiListener listener){
		HashMap<String,String> params = new HashMap<String,String>();
		String session_id =	DataManager.getInstance().getMemberEntity().getSession_id();
		// A null or empty session is left out, so the image list is still requested without one.
		if(session_id!=null && !session_id.equals("")){
			params.put("session_id",session_id);
		}
		
		params.put("category_id", category_id);
		params.put("filter_type", filter_type);
		params.put("page", page+"");
		// The page size is fixed at 20 images; category_id and filter_type are put in as given,
		// null included.
		params.put("count", "20");
		
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/inspirationImgList",params, InspirationImgListWrapper.class, listener);
	}
	
	public static void IsFavorite(String pic_id, String uid, ApiListener listener){
		HashMap<String,String> params = new HashMap<String,String>();
		String session_id =	DataManager.getInstance().getMemberEntity().getSession_id();
		// equals is called on uid, so it must not be null. An empty uid sends session_id instead,
		// and any other uid is sent as is.
		if(uid.equals("")){
			params.put("session_id",session_id);
		}else{
			params.put("uid", uid);
		}
		
		params.put("pic_id", pic_id);
		
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/isFavorite",params, InspirationFavorite.class, listener);
	}

    public static void getInspirationDetail(String pic_id,String uid ,ApiListener listener){
        HashMap<String,String> params = new HashMap<String,String>();
        String session_id =	DataManager.getInstance().getMemberEntity().getSession_id();
        // Uses the same identity rule as IsFavorite, but sends the image id under "inspiration_id"
        // instead of "pic_id".
        if(uid.equals("")){
            params.put("session_id",session_id);
        }else{
            params.put("uid", uid);
        }

        params.put("inspiration_id", pic_id);

        ApiUtils.doPost("https://www.designhub.example/api.php?s=/inspiration/inspirationDetail",params, InspirationDetailWrapper.class, listener);

    }
}
