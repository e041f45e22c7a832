/*
 * Wraps a list of YulehaoUserBean under data, together with lastapitime, a String sent alongside
 * it. Both stay null until their setters are called.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 娱乐号列表返回
 */
public class YulehaoUserBeanJson {
	private List<YulehaoUserBean> data;
	private String lastapitime;

	public List<YulehaoUserBean> getData() {
		return data;
	}

	public void setData(List<YulehaoUserBean> data) {
		this.data = data;
	}

	public String getLastapitime() {
		return lastapitime;
	}

	public void setLastapitime(String lastapitime) {
		this.lastapitime = lastapitime;
	}
}
