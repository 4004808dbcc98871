/*
 * Static calls for the user's profile data: highlights, uploaded works, software and job-name
 * lists, profile fields, and province and school lookups. Each method builds a map of string form
 * parameters where one is needed. It then hands the endpoint, the parameters, the wrapper class to
 * parse into and the listener to ApiUtils.doGet or doPost, and the result reaches the caller only
 * through that listener. Calls that change or read the user's own profile take the caller's
 * session_id.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.DeleteProductWrapper;
import com.drabevik.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.network.entity.LightWrapper;
import com.drabevik.quavolia.network.entity.ProductWrapper;
import com.drabevik.quavolia.network.entity.Province;
import com.drabevik.quavolia.network.entity.School;
import com.drabevik.quavolia.network.entity.SelfInfoWrapper;
import com.drabevik.quavolia.network.entity.SoftwareWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserApi {
	
	public static void getLights(ApiListener listener){
		ApiUtils.doGet("https://www.appserver.example/api.php?s=/company/highlightsList", LightWrapper.class,
				listener);
	}
	
	public static void setLights(String session_id,String lights,ApiListener listner){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("session_id", session_id);
		// The highlights string goes out as my_highlights, to the same setProfile endpoint that
		// setUserInfo uses.
		params.put("my_highlights", lights);		
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/setProfile", 
				params, EntityWrapper.class, listner);
	}
	
	public static void getProducts(String uid,ApiListener<ProductWrapper> listner){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("uid", uid);
		// Always asks for the first page of six works.
		params.put("page", "1");
		params.put("count", "6");
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/userProfileWorks", params, ProductWrapper.class,listner);
	}
	
	public static void setProducts(String session_id,ArrayList<String> picIds,
			ApiListener<EntityWrapper> listner){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("session_id", session_id);
		// Joins the ids with commas and then removes the trailing comma, so ["3","7"] becomes
		// "3,7".
		StringBuffer sb=new StringBuffer();
		for(String string:picIds){
			sb.append(string).append(",");
		}
		// An empty list skips the delete and sends an empty string.
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		params.put("picIds",sb.toString());
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/uploadUserWorks", 
				params, EntityWrapper.class, listner);
	}
	
	public static void deleteProduct(String session_id,String picId,ApiListener<DeleteProductWrapper> listner){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("session_id", session_id);
		params.put("id", picId);
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/deleteUserWorks",
				params, DeleteProductWrapper.class, listner);
	}
	
	
	public static void getSoftware(ApiListener listener){
		// Uses the doPost overload that takes no parameter map.
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/company/softwareSkillsList", SoftwareWrapper.class, listener);
	}
	
	public static void getJobname(ApiListener listener){
		// The job-name list is parsed into the same SoftwareWrapper type that getSoftware uses.
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/company/jobnamelist", SoftwareWrapper.class, listener);
	}
	
	public static void getUserInfo(String session_id,ApiListener listener){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", session_id);
		// The profile is requested with version "2.1".
		params.put("version", "2.1");
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/getProfile", params, SelfInfoWrapper.class, listener);
	}
	public static void getProvince(ApiListener listener){
		ApiUtils.doGet("https://www.appserver.example/api.php?s=/school/province/", Province.class, listener);
	}
	public static void getSchool(String provinceId, ApiListener listener){
		// provinceId is added to the end of the path. String concatenation turns a null id into
		// the text "null".
		ApiUtils.doGet("https://www.appserver.example/api.php?s=/school/school/provinceid/"+provinceId, School.class, listener);
	}
	public static void setUserInfo(String session_id, HashMap<String, String> params, ApiListener listener){
		// Writes session_id into the caller's own map, replacing any value already under that key,
		// before the map is sent.
		params.put("session_id", session_id);
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/setProfile", params, EntityWrapper.class, listener);
	}
}
