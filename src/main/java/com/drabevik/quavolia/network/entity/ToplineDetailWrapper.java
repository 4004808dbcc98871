/*
 * Wraps one TopContent; since the field shares its type's name, a plain TopContent.member inside
 * this class would refer to the field, not the type.
 */
package com.drabevik.quavolia.network.entity;

public class ToplineDetailWrapper extends EntityWrapper {

    private TopContent TopContent;

    public com.drabevik.quavolia.network.entity.TopContent getTopContent() {
        return TopContent;
    }

    public void setTopContent(com.drabevik.quavolia.network.entity.TopContent topContent) {
        this.TopContent = topContent;
    }
}
