/*
 * Holds hot search entries for a city, split into job and company lists that share one
 * type-plus-key_word entry class.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecruitHotSearch implements Serializable {
    public String city;
    public ArrayList<HotSearchValue> jobs;
    public ArrayList<HotSearchValue> companies;

    public class HotSearchValue implements Serializable {
        public String type;
        public String key_word;
    }
}
