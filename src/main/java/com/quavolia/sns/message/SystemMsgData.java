/*
 * Holds the fields of a group system notice: a text, a type, user and group ids, and a string of
 * member client ids. It has plain accessors and a toString that lists every field.
 */
package com.quavolia.sns.message;

class SystemMsgData {

    private String message_info;
    private String sys_message_type;
    /**
     * As primitive ints, uid and gid read 0 until they are set.
     */
    private int uid;
    private int gid;
    /**
     * Kept as one string; this class does no splitting or parsing of it.
     */
    private String member_client_ids;

    /**
     * These static getters return the same values as the public constants below, so callers can
     * use either.
     */
    public static String getType_added_to_group() {
        return type_added_to_group;
    }

    public static String getType_removed_from_group() {
        return type_removed_from_group;
    }

    public static String getType_group_been_dismissed() {
        return type_group_been_dismissed;
    }

    /**
     * Possible values of sys_message_type; they are strings, so compare them with equals.
     */
    public static final String type_added_to_group = "added_to_group";
    public static final String type_removed_from_group = "removed_from_group";
    public static final String type_group_been_dismissed = "group_been_dismissed";

    public String getMessage_info() {
        return message_info;
    }

    public void setMessage_info(String message_info) {
        this.message_info = message_info;
    }

    public String getSys_message_type() {
        return sys_message_type;
    }

    public void setSys_message_type(String sys_message_type) {
        this.sys_message_type = sys_message_type;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getMember_client_ids() {
        return member_client_ids;
    }

    public void setMember_client_ids(String member_client_ids) {
        this.member_client_ids = member_client_ids;
    }

    @Override
    public String toString() {
        return "SystemMsgData{" +
                "message_info='" + message_info + '\'' +
                ", sys_message_type='" + sys_message_type + '\'' +
                ", uid=" + uid +
                ", gid=" + gid +
                ", member_client_ids='" + member_client_ids + '\'' +
                '}';
    }
}
