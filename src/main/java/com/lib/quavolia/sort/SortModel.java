package com.lib.quavolia.sort;

import java.io.Serializable;

/**
 * 按拼音首字母排序的一项：显示的名字、所属字母（A-Z，其它为"#"）以及原始数据
 */
public class SortModel implements Serializable {

    private String name;
    private String sortLetters;

    /**
     * Id of the school this item stands for, when the list is a school list.
     */
    public String schoolId;

    /**
     * The item the name was taken from (e.g. a School), handed back on selection.
     */
    public Serializable serializable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
