/*
 * Posts two parameterless requests through ApiUtils: one loads the hot key list as a
 * HotKeyListWrapper, and the other calls the add-shortcut endpoint and expects a plain
 * EntityWrapper.
 */
package com.quavolia.model.api;

import com.quavolia.model.entity.EntityWrapper;
import com.quavolia.model.entity.HotKeyListWrapper;
import com.quavolia.model.utils.ApiListener;
import com.quavolia.model.utils.ApiUtils;
import com.quavolia.model.utils.Config;

public class HotKeyApi {

    /**
     * 获取标签列表
     *
     * @param listener
     */
    public static void loadHotKeys(ApiListener<HotKeyListWrapper> listener) {
        ApiUtils.doPost(Config.HotKey_LIST_URL, HotKeyListWrapper.class, listener);
    }

    public static void addHotKeysView(ApiListener<EntityWrapper> listener) {
        ApiUtils.doPost(Config.ADD_SHORTCUT_KEY, EntityWrapper.class, listener);
    }
}
