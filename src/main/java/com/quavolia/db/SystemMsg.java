/*
 * Holds one row of SYSTEM_MSG; SystemMsgDao copies it to and from SQLite in the order of the full
 * constructor's arguments. gid and state are primitives backed by NOT NULL columns and start at 0
 * on a new object. updateTime, unlike the one in Msg, is a nullable Long.
 */
package com.quavolia.db;

/**
 * 群系统消息(如入群申请)，按当前用户(clientId)保存；state 1 表示已同意。
 * Entity mapped to table "SYSTEM_MSG".
 */
public class SystemMsg {

    private Long id;
    private String clientId;
    private String uid;
    /**
     * Primitive, so it is always stored; an unset gid is saved as 0.
     */
    private int gid;
    private String type;
    private String msgInfo;
    private int state;
    /**
     * Nullable, so a null here is stored as NULL in UPDATE_TIME.
     */
    private Long updateTime;

    public SystemMsg() {
    }

    /**
     * Argument order matches columns 0 to 7, which SystemMsgDao.readEntity relies on positionally.
     */
    public SystemMsg(Long id, String clientId, String uid, int gid, String type, String msgInfo, int state, Long updateTime) {
        this.id = id;
        this.clientId = clientId;
        this.uid = uid;
        this.gid = gid;
        this.type = type;
        this.msgInfo = msgInfo;
        this.state = state;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

}
