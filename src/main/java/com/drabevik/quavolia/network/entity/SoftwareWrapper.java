/*
 * Extends this package's EntityWrapper with a data list of Software items, stored by reference
 * through its setter.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class SoftwareWrapper extends EntityWrapper {

    private List<Software> data;
    public List<Software> getData() {
        return data;
    }
    public void setData(List<Software> data) {
        this.data = data;
    }
}
