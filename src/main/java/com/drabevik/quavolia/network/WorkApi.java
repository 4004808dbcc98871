/*
 * Holds work-experience calls and a top-download works list. The three experience methods read
 * session_id from DataManager's current member entity, so a member must be set before any of them
 * is called. They then POST form fields through ApiUtils, and the listener receives the parsed
 * wrapper.
 */
package com.drabevik.quavolia.network;

import com.drabevik.quavolia.network.entity.DeleteExperienceWrapper;
import com.drabevik.quavolia.network.entity.EntityWrapper;
import com.drabevik.quavolia.network.entity.HiWorksListWrapper;
import com.drabevik.quavolia.network.entity.WorkExtinfoWrapper;
import com.drabevik.quavolia.network.utils.ApiListener;
import com.drabevik.quavolia.network.utils.ApiUtils;
import com.drabevik.quavolia.utils.DataManager;

import java.util.HashMap;

public class WorkApi {
	
	public static void getTopWorks(ApiListener listener){
		// Sends no parameters and parses the reply into HiWorksListWrapper.
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/Hiworks/topDownload", HiWorksListWrapper.class, listener);
	}
	
	public static void saveWorkExperience(int id, String position,String job_content, String company_name,String department,long  start_time,
			long  end_time,ApiListener listener){
		String session_id = DataManager.getInstance().getMemberEntity().getSession_id();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("session_id", session_id);
		// id is sent as decimal text, and uid is always "0".
		param.put("id", "" + id);
		param.put("uid", "0");
		param.put("position", position);
		// Concatenation turns a null job_content into the text "null", while the other string
		// fields are put exactly as given.
		param.put("job_content", "" + job_content);
		param.put("company_name", company_name);
		param.put("department", department);
		// The times go out as the decimal text of the long values, so 1500 becomes "1500". No unit
		// is applied here.
		param.put("start_time", "" + start_time);
		param.put("end_time", "" + end_time);
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/saveWorkExperience",param, EntityWrapper.class, listener);
	}
	
	public static void getWorkExperience(ApiListener listener){
		String session_id = DataManager.getInstance().getMemberEntity().getSession_id();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("session_id", session_id);
		// The request is fixed at a count of 10.
		param.put("count", "" + 10);
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/getWorkExperience",param, WorkExtinfoWrapper.class, listener);
	}
	
	public static void deleteWorkExperience(int id,ApiListener listener){
		String session_id = DataManager.getInstance().getMemberEntity().getSession_id();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("session_id", session_id);
		param.put("id", "" + id);
		// The result is parsed into DeleteExperienceWrapper, which carries the isdelete flag.
		ApiUtils.doPost("https://www.appserver.example/api.php?s=/user/deleteWorkExperience",param, DeleteExperienceWrapper.class, listener);
	}
}
