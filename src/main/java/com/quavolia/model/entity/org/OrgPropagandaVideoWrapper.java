/*
 * Response wrapper that adds one OrgPropagandaVideo payload, read and written through getData and
 * setData, to EntityWrapper.
 */
package com.quavolia.model.entity.org;

import com.quavolia.model.entity.EntityWrapper;

public class OrgPropagandaVideoWrapper extends EntityWrapper {
    private OrgPropagandaVideo data;

    public OrgPropagandaVideo getData() {
        return data;
    }

    public void setData(OrgPropagandaVideo data) {
        this.data = data;
    }
}
