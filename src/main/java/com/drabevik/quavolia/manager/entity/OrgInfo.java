/*
 * Holds everything known about one organisation as a single Serializable record. The record covers
 * enroll and favorite flags, lists of courses, teachers, evaluations, groups, posts and student
 * works, text blocks, counters and two nested record types. It does no work of its own. Values go
 * in through public fields or through setters and are read back the same way, so there is no
 * required call order. No field gets a starting value here, so lists and strings stay null until
 * assigned.
 */
package com.drabevik.quavolia.manager.entity;

import com.quavolia.model.entity.CourseItem;
import com.quavolia.model.entity.EnrollDetailItem;
import com.quavolia.model.entity.User;
import com.quavolia.model.entity.org.OrgGroup;
import com.quavolia.model.entity.org.OrgHotCourseItem;
import com.quavolia.model.entity.org.OrgPropagandaVideo;
import com.quavolia.model.entity.org.OrgStudentWork;
import com.quavolia.model.entity.org.OrgTopPost;
import com.quavolia.model.entity.response.OrgCourseTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgInfo implements Serializable {

    /**
     * Both flags are false until something sets them, so an unset flag reads the same as an
     * explicit false.
     */
    public boolean is_enroll;
    public boolean is_favorite;
    public ArrayList<EnrollDetailItem> enrollDetailItems;
    public ArrayList<CourseItem> videoCourses;
    public ArrayList<OrgHotCourseItem> courses;
    public ArrayList<User> teachers;
    public ArrayList<OrgEvaluate> orgEvaluates;
    public ArrayList<OrgGroup> orgGroups;
    public OrgPropagandaVideo orgPropagandaVideo;
    public ArrayList<OrgTopPost> orgTopPosts;
    public ArrayList<OrgStudentWork> orgStudentWorks;
    /**
     * evaluateNum is kept apart from orgEvaluates, and nothing here keeps it equal to that list's
     * size. The same holds for groupCount against orgGroups and teachersCount against teachers.
     */
    public int evaluateNum;
    public String advantage;
    public String introduce;
    public String is_listen_preview;
    public String listen_preview_text;
    /**
     * These totals are Strings, so any arithmetic or comparison needs parsing first, and the
     * caller must handle null or non-numeric text.
     */
    public String other_comment_total_count;
    public String app_comment_total_count;
    /**
     * Environment pictures reuse the OrgStudentWork element type rather than having a type of
     * their own.
     */
    public ArrayList<OrgStudentWork> environmentPictures;
    public ArrayList<OrgCourseTag> teaching_course_tag_list;
    public String location;
    /**
     * Some fields from here on are private and reachable only through accessors. advantage,
     * introduce, location and name are public and also have accessors, and both routes read and
     * write the same field.
     */
    private String location_img;

    public String getLocation_img() {
        return location_img;
    }

    public void setLocation_img(String location_img) {
        this.location_img = location_img;
    }

    /**
     * Unset int fields like this one read as 0, so a missing value and a real zero cannot be told
     * apart.
     */
    public int getGuarantee_num() {
        return guarantee_num;
    }

    public void setGuarantee_num(int guarantee_num) {
        this.guarantee_num = guarantee_num;

    }

    private int guarantee_num;

    public int getLight_authentication() {
        return light_authentication;
    }

    public void setLight_authentication(int light_authentication) {
        this.light_authentication = light_authentication;
    }

    private int light_authentication;

    public int getAvailable_num() {
        return available_num;
    }

    public void setAvailable_num(int available_num) {
        this.available_num = available_num;

    }

    private int available_num;

    public ArrayList<Plan> plan;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    private String logo;


    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object. It is null until setAuthenticationInfo runs.
     */
    public List<AuthenticationInfo> getAuthenticationInfo() {
        return authenticationInfo;
    }

    public void setAuthenticationInfo(List<AuthenticationInfo> authenticationInfo) {
        this.authenticationInfo = authenticationInfo;
    }

    private List<AuthenticationInfo> authenticationInfo;

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    private int groupCount;


    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    private int view_count;

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    private int followCount;

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    private int relationship;

    public int getTeachersCount() {
        return teachersCount;
    }

    public void setTeachersCount(int teachersCount) {
        this.teachersCount = teachersCount;
    }

    private int teachersCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String name;

    public String id;

    public String type;

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    private String slogan;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    private String phone_num;
    public String shareUrl;

    /**
     * Plan and AuthenticationInfo are inner classes, not static nested ones. Each instance holds a
     * reference to an enclosing OrgInfo and must be created through one. Java serialization of
     * such an instance writes that OrgInfo as well.
     */
    public class Plan implements Serializable {
        public String id;
        public String url;
    }


    public class AuthenticationInfo implements Serializable {

        private String content;
        private int id;
        private String name;
        private String pic_url;
        private boolean status;
        /**
         * default_display is an int rather than a boolean, so it can carry values other than 0 and
         * 1.
         */
        private int default_display;
        private String disable_pic_url;
        private String tag_pic_url;

        public int getDefault_display() {
            return default_display;
        }

        public void setDefault_display(int default_display) {
            this.default_display = default_display;
        }

        public String getDisable_pic_url() {
            return disable_pic_url;
        }

        public void setDisable_pic_url(String disable_pic_url) {
            this.disable_pic_url = disable_pic_url;
        }

        public String getTag_pic_url() {
            return tag_pic_url;
        }

        public void setTag_pic_url(String tag_pic_url) {
            this.tag_pic_url = tag_pic_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        /**
         * The boolean status field is read through isStatus, following the JavaBeans naming rule
         * for boolean getters.
         */
        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

}
