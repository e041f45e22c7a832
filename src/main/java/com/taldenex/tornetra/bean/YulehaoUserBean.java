/*
 * Holds one account's id, name, picture, atime and is_concern as Strings, plus a nested
 * ArticleBean and a DetialInfo profile under body. No field is checked or derived, and each stays
 * null until set.
 */
package com.taldenex.tornetra.bean;

/**
 * 娱乐号
 */
public class YulehaoUserBean {
	private String userid;
	private String username;
	private String userpic;
	private String atime;
	/**
	 * A second is_concern lives inside body. The two are independent fields that nothing here
	 * keeps in step, so callers must pick which one they read.
	 */
	private String is_concern;
	private ArticleBean article;
	/**
	 * May be null even when the top-level fields are filled, so check it before reading email or
	 * about.
	 */
	private DetialInfo body;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getIs_concern() {
		return is_concern;
	}

	public void setIs_concern(String is_concern) {
		this.is_concern = is_concern;
	}

	public ArticleBean getArticle() {
		return article;
	}

	public void setArticle(ArticleBean article) {
		this.article = article;
	}

	public DetialInfo getBody() {
		return body;
	}

	public void setBody(DetialInfo body) {
		this.body = body;
	}

	/**
	 * 娱乐号资料
	 */
	public static class DetialInfo {
		private String email;
		private String about;
		private String is_concern;

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getAbout() {
			return about;
		}

		public void setAbout(String about) {
			this.about = about;
		}

		public String getIs_concern() {
			return is_concern;
		}

		public void setIs_concern(String is_concern) {
			this.is_concern = is_concern;
		}
	}
}
