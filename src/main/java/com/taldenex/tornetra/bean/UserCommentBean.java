/*
 * Holds one comment as plain String fields with getters and setters and no logic, and
 * UserCommentListJson wraps a list of these. It implements Serializable, and every field is a
 * String, so an instance passes through Java serialization as it stands.
 */
package com.taldenex.tornetra.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class UserCommentBean implements Serializable {
	/**
	 * Declared explicitly so the stream version stays fixed across recompiles. Without it, Java
	 * derives one from the class shape, and any field change would stop older serialized copies
	 * from being read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String articleid;
	private String catid;
	private String liveid;
	private String user_id;
	private String user_name;
	private String userpic;
	private String parent_user_id;
	private String parent_user_name;
	private String content;
	private String date;
	/**
	 * Kept as a String like every other field, so callers must parse it before counting or
	 * comparing it as a number.
	 */
	private String praise;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getLiveid() {
		return liveid;
	}

	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getParent_user_id() {
		return parent_user_id;
	}

	public void setParent_user_id(String parent_user_id) {
		this.parent_user_id = parent_user_id;
	}

	public String getParent_user_name() {
		return parent_user_name;
	}

	public void setParent_user_name(String parent_user_name) {
		this.parent_user_name = parent_user_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
}
