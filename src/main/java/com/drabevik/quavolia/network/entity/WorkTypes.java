/*
 * Extends this package's EntityWrapper with a category list of WorkItem entries, stored by
 * reference.
 */
package com.drabevik.quavolia.network.entity;

import java.util.List;

public class WorkTypes extends EntityWrapper {
    private List<WorkItem> category;

    public List<WorkItem> getCategory() {
        return category;
    }

    public void setCategory(List<WorkItem> category) {
        this.category = category;
    }
}
