/*
 * Groups search results into separate lists of universities, organisations and courses, each null
 * until assigned.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgSearchList implements Serializable {
    public ArrayList<University> university_list;
    public ArrayList<OrgItem> org_list;
    public ArrayList<OrgHotCourseItem> course_list;
}
