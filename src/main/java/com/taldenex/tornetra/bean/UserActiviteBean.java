/*
 * Response for a user's activity feed, nested two levels: data holds a UserActiviteData, whose
 * list holds UserActivite entries. Each entry carries uid, aid and weibo_id, source and event type
 * strings, content, ftime, litpic, uhead and name, title and shorttitle, and its own list of
 * ActiviteBean comments.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 用户动态返回
 */
public class UserActiviteBean {
	/**
	 * Null until set, so getData().getList() needs a check at each level.
	 */
	private UserActiviteData data;

	public UserActiviteData getData() {
		return data;
	}

	public void setData(UserActiviteData data) {
		this.data = data;
	}

	/**
	 * 动态列表
	 */
	public static class UserActiviteData {
		private List<UserActivite> list;

		public List<UserActivite> getList() {
			return list;
		}

		public void setList(List<UserActivite> list) {
			this.list = list;
		}
	}

	/**
	 * 一条动态
	 */
	public static class UserActivite {
		private String uid;
		private String aid;
		/**
		 * weibo_id, source_type, type and event_type are all strings; nothing here limits them to
		 * known values.
		 */
		private String weibo_id;
		private String source_type;
		private String content;
		/**
		 * ftime is kept as the string given; no time parsing is done here.
		 */
		private String ftime;
		private String litpic;
		private String uhead;
		private String name;
		private String title;
		private String shorttitle;
		private String type;
		private String event_type;
		/**
		 * Reuses ActiviteBean, the uid, username and content holder that DataBean also uses for
		 * its active field; null when unset.
		 */
		private List<ActiviteBean> commentList;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public String getWeibo_id() {
			return weibo_id;
		}

		public void setWeibo_id(String weibo_id) {
			this.weibo_id = weibo_id;
		}

		public String getSource_type() {
			return source_type;
		}

		public void setSource_type(String source_type) {
			this.source_type = source_type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getFtime() {
			return ftime;
		}

		public void setFtime(String ftime) {
			this.ftime = ftime;
		}

		public String getLitpic() {
			return litpic;
		}

		public void setLitpic(String litpic) {
			this.litpic = litpic;
		}

		public String getUhead() {
			return uhead;
		}

		public void setUhead(String uhead) {
			this.uhead = uhead;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getShorttitle() {
			return shorttitle;
		}

		public void setShorttitle(String shorttitle) {
			this.shorttitle = shorttitle;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getEvent_type() {
			return event_type;
		}

		public void setEvent_type(String event_type) {
			this.event_type = event_type;
		}

		public List<ActiviteBean> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<ActiviteBean> commentList) {
			this.commentList = commentList;
		}
	}
}
