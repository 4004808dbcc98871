package com.drabevik.quavolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabevik.quavolia.manager.DataBaseManager;
import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class QuavoliaApplicationTest {

    @Test
    public void onCreateSetsUpPreferencesVolleyAndTheCacheDatabase() {
        TestServer.ensureStarted();
        assertSame(RuntimeEnvironment.getApplication(), QuavoliaApplication.getInstance());
        assertSame(QuavoliaApplication.getInstance(), QuavoliaApplication.context);
        assertNotNull(QuavoliaApplication.imageLoader);

        PrefUtil.setString("account", "13800000001");
        assertEquals("13800000001", PrefUtil.getString("account"));

        DataBaseManager.addCacheData("http://app.example/x", "{\"a\":1}");
        assertEquals("{\"a\":1}", DataBaseManager.getCacheData("http://app.example/x",
                DataBaseManager.CLEAR_CACHE_DATA_DATE_1));

        // the form API through the app's Volley helper: the server answers a bad session
        final EntityWrapper[] answer = new EntityWrapper[1];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("session_id", "no-such-session");
        ApiUtils.doPost(com.quavolia.model.utils.Config.CHECK_IN_URL, params, EntityWrapper.class,
                new ApiListener<EntityWrapper>() {
                    @Override
                    public void onSuccess(EntityWrapper o) {
                        answer[0] = o;
                    }

                    @Override
                    public void onFaile() {
                    }
                });
        Waits.until("the check-in answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertTrue(!answer[0].isSuccess());
        assertEquals(1002, answer[0].getError_code());
    }
}
