/*
 * Holds one row of the MSG table, with one field per column. MsgDao copies it to and from SQLite
 * in the order of the full constructor's arguments. Nullable wrapper types (Long, Integer,
 * Boolean) mark columns that may hold NULL. The primitive state and updateTime map to NOT NULL
 * columns and start at 0 on a new instance.
 */
package com.quavolia.db;

/**
 * 一条聊天消息，按当前用户(clientId)和会话保存；state 0 发送中、1 成功、2 失败。
 * Entity mapped to table "MSG".
 */
public class Msg {

    /**
     * Row key; stays null until the entity is inserted, after which MsgDao writes the new row id
     * back here.
     */
    private Long id;
    private String msgId;
    private String conversationId;
    private String clientId;
    private String senderId;
    private String type;
    private String content;
    private String picUrl;
    /**
     * Null when no width is stored; picW and picH are each nullable on their own.
     */
    private Integer picW;
    private Integer picH;
    private String localPicPath;
    /**
     * Primitive, so a freshly built Msg has state 0 unless it is set.
     */
    private int state;
    /**
     * Primitive, so it is always written; a Msg that never had it set is saved with 0.
     */
    private long updateTime;
    /**
     * Three-valued: null is stored as NULL, which is distinct from false, stored as 0.
     */
    private Boolean isRead;

    public Msg() {
    }

    /**
     * Argument order matches columns 0 to 13, which MsgDao.readEntity relies on when calling it
     * positionally.
     */
    public Msg(Long id, String msgId, String conversationId, String clientId, String senderId, String type, String content, String picUrl, Integer picW, Integer picH, String localPicPath, int state, long updateTime, Boolean isRead) {
        this.id = id;
        this.msgId = msgId;
        this.conversationId = conversationId;
        this.clientId = clientId;
        this.senderId = senderId;
        this.type = type;
        this.content = content;
        this.picUrl = picUrl;
        this.picW = picW;
        this.picH = picH;
        this.localPicPath = localPicPath;
        this.state = state;
        this.updateTime = updateTime;
        this.isRead = isRead;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getPicW() {
        return picW;
    }

    public void setPicW(Integer picW) {
        this.picW = picW;
    }

    public Integer getPicH() {
        return picH;
    }

    public void setPicH(Integer picH) {
        this.picH = picH;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

}
