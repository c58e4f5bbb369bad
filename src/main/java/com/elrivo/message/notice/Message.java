/*
 * Plain mutable holder for one notice row: title, sender, send time and record id, all kept as
 * strings. The list screen builds one per JSON entry and later reads the record id back to open
 * the detail screen.
 */
package com.elrivo.message.notice;

/**
 * @ClassName: Message
 * @Description: 消息通知
 */
public class Message {

    private String title;// 标题
    private String sendperson;// 上报人
    private String sendtime;// 时间
    private String recordid;// id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecordid() {
        return recordid;
    }

    /**
     * Arguments go in the order title, sender, time, id; since every parameter is a String,
     * passing two in the wrong order would store them in the wrong fields without any compile
     * error.
     */
    public Message(String title, String sendperson, String sendtime,
                   String recordid) {
        super();
        this.title = title;
        this.sendperson = sendperson;
        this.sendtime = sendtime;
        this.recordid = recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getSendperson() {
        return sendperson;
    }

    public void setSendperson(String sendperson) {
        this.sendperson = sendperson;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public Message() {
        super();
    }
}
