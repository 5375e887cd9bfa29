package com.quanorix.android.game.sdk.css.network.bean;

/**
 * One message of a ticket. msgType is "txt", "img" or "video"; content is the text, or the
 * image/video URL. createTime is in seconds.
 */
public class TicketDetailsBean {
    private final String sender;
    private final String msgType;
    private final long createTime;
    private final String content;

    public enum SenderType {
        PLAYER, CS
    }

    public TicketDetailsBean(String sender, String msgType, long createTime, String content) {
        this.sender = sender;
        this.msgType = msgType;
        this.createTime = createTime;
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }
}
