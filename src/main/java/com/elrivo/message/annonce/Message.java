package com.elrivo.message.annonce;

/**
 * Holds one notice as four strings taken from the list response. sendtime carries epoch
 * milliseconds as text, which the adapter parses for display. recordid is passed to the detail
 * screen to fetch the full notice.
 */
public class Message {

	private String title;
	
	private String sendperson;
	
	private String sendtime;
	
	private String recordid;
	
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
	 * The argument order is title, sender, send time, record id, matching the list parser's call.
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
