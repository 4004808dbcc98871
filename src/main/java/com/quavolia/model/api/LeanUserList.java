/*
 * Response holder for getLeanUsers; getLeanUser reads only the first entry in data.
 */
package com.quavolia.model.api;

import java.util.List;

public class LeanUserList {

    private List<LeanUser> data;

    public List<LeanUser> getData() {
        return data;
    }

    public void setData(List<LeanUser> data) {
        this.data = data;
    }
}
