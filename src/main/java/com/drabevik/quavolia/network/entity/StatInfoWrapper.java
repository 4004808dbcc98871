/*
 * Wraps one StatInfo, extending the EntityWrapper imported from com.quavolia.model.entity rather
 * than one in this package.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

public class StatInfoWrapper extends EntityWrapper {

    private StatInfo statInfo;

    public StatInfo getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(StatInfo statInfo) {
        this.statInfo = statInfo;
    }
}
