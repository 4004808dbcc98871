/*
 * Holds one row of PUSH_MESSAGES; PushMessagesDao copies it to and from SQLite using the full
 * constructor's argument order as the column order. Every field is a nullable wrapper or a String,
 * so any column may be NULL.
 */
package com.quavolia.db;

/**
 * 收到的推送通知(课程视频、文章、帖子等)，messageId 是要打开的内容的 id。
 * Entity mapped to table "PUSH_MESSAGES".
 */
public class PushMessages {

    /**
     * Null until inserted; PushMessagesDao then writes the new row id back here.
     */
    private Long id;
    private String type;
    private String messageId;
    private String content;
    private Long createTime;

    public PushMessages() {
    }

    /**
     * Argument order matches columns 0 to 4, which PushMessagesDao.readEntity relies on
     * positionally.
     */
    public PushMessages(Long id, String type, String messageId, String content, Long createTime) {
        this.id = id;
        this.type = type;
        this.messageId = messageId;
        this.content = content;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

}
