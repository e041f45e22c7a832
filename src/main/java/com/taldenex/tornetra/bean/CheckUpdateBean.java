/*
 * afinal entity for the tornetra_check_update table, holding ma, status and updatetime as strings;
 * CheckUpdateBeanJson carries a list of these.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 各接口数据的更新状态，按 ma 存
 */
@Table(name = "tornetra_check_update")
public class CheckUpdateBean {
	/**
	 * _id is the row key; ma is an ordinary column, so nothing here keeps it unique.
	 */
	@Id
	private int _id;
	private String ma;
	private String status;
	private String updatetime;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMa() {
		return ma;
	}

	public void setMa(String ma) {
		this.ma = ma;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
