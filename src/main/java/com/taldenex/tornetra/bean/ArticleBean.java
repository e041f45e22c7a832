/*
 * afinal entity stored in the tornetra_yulehao_article table, holding userid, title, updatetime
 * and an int num per row. Nothing here changes num, so callers set it before saving.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 娱乐号最新文章，数据库里记着已读篇数
 */
@Table(name = "tornetra_yulehao_article")
public class ArticleBean {
	/**
	 * Row key for afinal, separate from userid.
	 */
	@Id
	private int _id;
	private String userid;
	private String title;
	private String updatetime;
	private int num;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
