/*
 * Loads user lists from the single honorusers endpoint, and the two methods differ only in the
 * group parameter. loadTeachers sends group "6" and loadStudents sends group "5", and both are
 * parsed into TeacherListWrapper.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.TeacherListWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;

import java.util.HashMap;

public class TeacherApi {
	public static void loadTeachers(ApiListener<TeacherListWrapper> listener){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("group", "6");
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/user/honorusers", params, TeacherListWrapper.class, listener);
	}
	
	public static void loadStudents(ApiListener<TeacherListWrapper> listener){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("group", "5");
		ApiUtils.doPost("https://www.designhub.example/api.php?s=/user/honorusers", params, TeacherListWrapper.class, listener);
	}
}
