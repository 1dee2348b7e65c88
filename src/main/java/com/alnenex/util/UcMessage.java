/*
 * Plain data record for one stored message: uid, mid, pid, title, content, time text, sender and
 * receiver ids, cate, flag, extra and state. MessageDeleteClickListener reads getMid to delete a
 * message's records through MessageDao. Getters and setters only copy values, and nothing checks
 * ranges.
 */
package com.alnenex.util;

public class UcMessage {

	private int uid;
	private int mid;
	private int pid;
	private String title;
	private String content;
	private String datetime;
	private int fromId;
	private int toId;
	private int cate;
	private int flag;
	private String extra;
	private int state;

	/**
	 * Leaves every int at 0 and every string null. uid and extra have no setters, so only the full
	 * constructor can fill them.
	 */
	public UcMessage() {
	}
	
	public UcMessage(int uid, int mid, int pid, String title, String content,
			String datetime, int fromId, int toId, int cate, int flag,
			String extra, int state) {
		super();
		this.uid = uid;
		this.mid = mid;
		this.pid = pid;
		this.title = title;
		this.content = content;
		this.datetime = datetime;
		this.fromId = fromId;
		this.toId = toId;
		this.cate = cate;
		this.flag = flag;
		this.extra = extra;
		this.state = state;
	}

	public int getMid() {
		return mid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}


	public int getPid() {
		return pid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}


	public String getTitle() {
		return title;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}


	public String getContent() {
		return content;
	}

	public void setToId(int toId) {
		this.toId = toId;
	}


	public String getDatetime() {
		return datetime;
	}

	public void setCate(int cate) {
		this.cate = cate;
	}


	public int getFromId() {
		return fromId;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}


	public int getToId() {
		return toId;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public int getCate() {
		return cate;
	}

	public int getFlag() {
		return flag;
	}

	public String getExtra() {
		return extra;
	}

	public int getUid() {
		return uid;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		// Covers only cate, content, datetime, fromid, mid, pid, title and toid, and leaves out
		// uid, flag, extra and state.
		return "UCMessage [cate=" + cate + ", content=" + content
				+ ", datetime=" + datetime + ", fromid=" + fromId + ", mid="
				+ mid + ", pid=" + pid + ", title=" + title + ", toid=" + toId
				+ "]";
	}





}
