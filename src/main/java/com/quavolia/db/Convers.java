/*
 * Holds one row of the CONVERS table as plain fields with getters and setters, read and written by
 * ConversDao. The full constructor takes the columns in table order, which is the order
 * ConversDao.readEntity passes them in.
 */
package com.quavolia.db;

/**
 * 会话列表中的一行：当前用户(clientId)与对方或群的一个会话，含未读数和最后一条消息。
 * Entity mapped to table "CONVERS".
 */
public class Convers {

    /**
     * This is null until the row is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String clientId;
    private String conversationId;
    private String otherClientId;
    /**
     * It is a wrapper type, so it can be left null and stored as NULL.
     */
    private Integer groupId;
    /**
     * Nullable wrapper: null is stored as SQL NULL, otherwise as 1 or 0.
     */
    private Boolean isSystem;
    private Boolean isSilent;
    /**
     * It is a primitive, so it is never null; its column is NOT NULL, and a new object starts at
     * 0.
     */
    private int unReadCount;
    private String lastMsg;
    private Long lastMsgTime;

    public Convers() {
    }

    /**
     * Arguments follow column order 0 to 9; the compiler would not catch two arguments of the same
     * type being swapped, such as the three String ids.
     */
    public Convers(Long id, String clientId, String conversationId, String otherClientId, Integer groupId, Boolean isSystem, Boolean isSilent, int unReadCount, String lastMsg, Long lastMsgTime) {
        this.id = id;
        this.clientId = clientId;
        this.conversationId = conversationId;
        this.otherClientId = otherClientId;
        this.groupId = groupId;
        this.isSystem = isSystem;
        this.isSilent = isSilent;
        this.unReadCount = unReadCount;
        this.lastMsg = lastMsg;
        this.lastMsgTime = lastMsgTime;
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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getOtherClientId() {
        return otherClientId;
    }

    public void setOtherClientId(String otherClientId) {
        this.otherClientId = otherClientId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Boolean getIsSystem() {
        return isSystem;
    }

    public void setIsSystem(Boolean isSystem) {
        this.isSystem = isSystem;
    }

    public Boolean getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(Boolean isSilent) {
        this.isSilent = isSilent;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public Long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(Long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

}
