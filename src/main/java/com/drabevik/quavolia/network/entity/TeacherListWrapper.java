/*
 * Carries a list of TeacherList entries in userList plus two counts, on top of the EntityWrapper
 * from com.quavolia.model.entity.
 */
package com.drabevik.quavolia.network.entity;

import com.quavolia.model.entity.EntityWrapper;

import java.util.List;

public class TeacherListWrapper extends EntityWrapper {

    /**
     * Both counts are primitive ints, so an unset value reads as 0 rather than null, and neither
     * is checked against userList's size.
     */
    private int allCount;
    private int totalCount;

    private List<TeacherList> userList;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<TeacherList> getUserList() {
        return userList;
    }

    public void setUserList(List<TeacherList> userList) {
        this.userList = userList;
    }
}
