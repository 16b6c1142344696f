package com.zalnonia.weekreport.android.bean.report;

import com.zalnonia.weekreport.android.config.TimeFormatter;

/**
 * One comment on an item (an entry of CommentEntity.commentInfo).
 */
public class Comment {
    private String id;
    private String senderId;
    private String senderImage;
    private String senderName;
    /**
     * Name of the user the comment answers; empty for a plain comment, the only kind the app
     * writes.
     */
    private String receiverName;
    private String content;
    private long createTime;

    public Comment() {
    }

    public Comment(String id, String senderImage, String senderName, String receiverName,
            String content, long createTime) {
        this.id = id;
        this.senderImage = senderImage;
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.content = content;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getContent() {
        return content;
    }

    /**
     * The creation time as relative text, formatted again on every call.
     */
    public String getTime() {
        return TimeFormatter.formatRelative(createTime);
    }
}
