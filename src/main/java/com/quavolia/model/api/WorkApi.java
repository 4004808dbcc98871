/*
 * Sends work-experience requests to save, list and delete entries, plus a top-works list. Each
 * method reads the session id from UserApi, puts every value into a string map and hands URL, map,
 * result wrapper class and listener to ApiUtils.doPost, so results reach the caller only through
 * the listener.
 */
package com.quavolia.model.api;

import com.drabevik.quavolia.network.entity.HiWorksListWrapper;
import com.quavolia.model.entity.DeleteExperienceWrapper;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.WorkExtinfoWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class WorkApi {

    /**
     * 保存工作经历
     * @param company_name 公司名称
     * @param department 所在部门
     * @param position 职位
     * @param start_time 开始时间
     * @param end_time 结束时间
     */
    public static void saveWorkExperience(int id, String position, String job_content, String company_name, String department, long start_time, long end_time, ApiListener listener){
        // Numbers become strings by concatenation and the times go as raw long values, e.g.
        // start_time 1500000000 is sent as "1500000000"; uid is sent as the fixed string "0".
        String session_id = UserApi.getSessionId();
        //请求参数
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("session_id", session_id);
        param.put("id", ""+id);
        param.put("uid", "0");
        param.put("position", position);
        param.put("job_content", ""+job_content);
        param.put("company_name", company_name);
        param.put("department", department);
        param.put("start_time", ""+start_time);
        param.put("end_time", ""+end_time);
        ApiUtils.doPost(Config.SAVEWORK_EXPERIENCE,param, EntityWrapper.class,listener);
    }


    /**
     * 获取工作经历的列表
     * @param listener
     */
    public static void getWorkExperience(ApiListener listener){
        String session_id = UserApi.getSessionId();
        //请求参数
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("session_id", session_id);
        // Sends a count of 10 and no page parameter.
        param.put("count", "10");
        ApiUtils.doPost(Config.GETWORK_EXPERIENCE,param, WorkExtinfoWrapper.class,listener);
    }


    /**
     * 删除工作经历（根据id）
     * @param id
     */
    public static void deleteWorkExperience(int id ,ApiListener listener){
        String session_id = UserApi.getSessionId();
        //请求参数
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("session_id", session_id);
        param.put("id",""+id);
        ApiUtils.doPost(Config.DELETE_EXPERIENCE,param, DeleteExperienceWrapper.class,listener);
    }

    public static void getTopWorks(ApiListener listener){
        // Uses the doPost overload without a parameter map, so no session id goes with this
        // request.
        ApiUtils.doPost(Config.HIWORK_LIST_URL, HiWorksListWrapper.class, listener);
    }
}
