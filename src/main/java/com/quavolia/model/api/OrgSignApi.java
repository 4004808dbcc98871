/*
 * Completes an organisation sign-in from a path string: the user's uid is put into the path, the
 * path is posted to the API host, and a success toast is shown when a result arrives; failures are
 * ignored.
 */
package com.quavolia.model.api;

import android.widget.Toast;

import com.quavolia.model.ModelInit;
import com.quavolia.model.entity.org.OrgSign;
import com.quavolia.model.hiutils.HiApiUtils;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.ApiListener;

public class OrgSignApi {
    public static void sign(String result) {
        // String.replace swaps every "/0/" segment, so "/sign/0/7" with uid 42 becomes
        // "/sign/42/7".
        result = result.replace("/0/", "/" + UserApi.getUid() + "/");
        HiApiUtils.doPost(API.host + result, null, OrgSign.class, new ApiListener<OrgSign>() {
            @Override
            public void onSuccess(OrgSign o) {
                if (o != null) {
                    Toast.makeText(ModelInit.getContext(), "签到成功", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFaile() {

            }
        });
    }
}
