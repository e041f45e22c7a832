/*
 * One row of the chat list, holding the data CirclesDiscussListAdapter needs to draw and resend
 * it. mark picks the side and isSucc drives the failure marker. id is the key for updating the
 * local message row, and uc_uid is used to open a chat when none is set.
 */
package com.tornetra.sns.bean;

/**
 * 聊天列表的一条。mark 为 true 是自己发的(右边)，false 是对方发的(左边)
 */
public class MsgEx {
	private String headImageUrl;
	private String userId;
	private String uc_uid;
	private String name;
	private String time;
	private String info;
	private boolean mark;
	/**
	 * 1 发送成功 0 失败
	 */
	private int isSucc = 1;
	/**
	 * 本地消息记录的行号
	 */
	private long id;

	public MsgEx() {
	}

	/**
	 * Leaves uc_uid, name and id at their defaults; id must be set with setId before a resend can
	 * mark the right row.
	 */
	public MsgEx(String headImageUrl, String userId, String time, String info, boolean mark) {
		this.headImageUrl = headImageUrl;
		this.userId = userId;
		this.time = time;
		this.info = info;
		this.mark = mark;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(String uc_uid) {
		this.uc_uid = uc_uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public int getIsSucc() {
		return isSucc;
	}

	public void setIsSucc(int isSucc) {
		this.isSucc = isSucc;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
