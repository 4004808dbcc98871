package com.quavolia.model.api;

import android.text.TextUtils;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.ProfileComplete;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

import java.util.HashMap;

public class CompanyApi {

    /**
     * 获取资料完善信息
     *
     * @param uid
     * @param listener
     */
    public static void profileComplete(String uid, ApiListener listener) {
        HashMap<String, String> param = new HashMap<>();
        if (AccountApi.isLogin()) {
            String session_id = UserApi.getSessionId();
            param.put("session_id", session_id);
        } else {
            param.put("uid", uid);
        }
        ApiUtils.doPost(Config.PROFILE_COMPLETE, param, ProfileComplete.class, listener);
    }


    /**
     * 职位，公司详情页发送简历
     *
     * @param job_id
     * @param uid
     * @param listener
     */
    public static void LoadSendResume(String job_id, String uid, ApiListener<EntityWrapper> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserApi.getUid());
        if (!TextUtils.isEmpty(job_id)) {
            params.put("job_id", job_id);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("companyId", uid);
        }
        ApiUtils.doPost(Config.LOAD_SEND_RESUME, params, EntityWrapper.class, listener);
    }
}
