/*
 * Plain holder for one activity's name, image, link and update time, all kept as strings and
 * returned unchanged by the getters; nothing here parses the time or checks the link, and an unset
 * field reads back as null.
 */
package com.taldenex.tornetra.bean;

/**
 * 活动
 */
public class ActivityDetail {
	private String activity_name;
	private String activity_img;
	private String activity_link;
	private String updatetime;

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_img() {
		return activity_img;
	}

	public void setActivity_img(String activity_img) {
		this.activity_img = activity_img;
	}

	public String getActivity_link() {
		return activity_link;
	}

	public void setActivity_link(String activity_link) {
		this.activity_link = activity_link;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
