/*
 * A plain holder with getters and setters and no checks; msgType is stored as given, so values
 * outside 1 to 3 pass through. JPushMessageReceiver asks the message store for types 1, 2 and 3
 * separately.
 */
package cn.quasavex.xiaodianone.model;

/**
 * One pushed message (User.newsList item / message table row). msgType: 1 notice, 2 activity,
 * 3 goods.
 */
public class MessageInfo {

    private int msgUid;
    private String msgTopic;
    private String msgContent;
    private String msgTime;
    /**
     * Numeric, unlike the string ids of the goods models.
     */
    private int goods_id;
    private int msgType;

    public int getMsgUid() {
        return msgUid;
    }

    public void setMsgUid(int msgUid) {
        this.msgUid = msgUid;
    }

    public String getMsgTopic() {
        return msgTopic;
    }

    public void setMsgTopic(String msgTopic) {
        this.msgTopic = msgTopic;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
