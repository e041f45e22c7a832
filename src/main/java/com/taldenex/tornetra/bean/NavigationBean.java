/*
 * Maps one row of the afinal table tornetra_check_NavigationBean. It holds the category id, its
 * parent, a name, an image, an event type and URL, separate click codes per platform, and an
 * update time. Apart from plain getters and setters, it only overrides toString.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 顶部导航的bean对象
 * 
 */
@Table(name = "tornetra_check_NavigationBean")
public class NavigationBean {

	/**
	 * This is the afinal primary key of the tornetra_check_NavigationBean table. Every other field
	 * is a String, updatetime included, so any ordering or comparison of these values works on
	 * text.
	 */
	@Id
	private int _id;

	private String catid;
	private String parentid;
	private String catname;
	private String image;
	private String event_type;
	/**
	 * The Android and iOS click codes are kept side by side, and nothing in this class chooses
	 * between them.
	 */
	private String android_click_code;
	private String ios_click_code;
	private String event_url;
	private String updatetime;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public String getAndroid_click_code() {
		return android_click_code;
	}

	public void setAndroid_click_code(String android_click_code) {
		this.android_click_code = android_click_code;
	}

	public String getIos_click_code() {
		return ios_click_code;
	}

	public void setIos_click_code(String ios_click_code) {
		this.ios_click_code = ios_click_code;
	}

	public String getEvent_url() {
		return event_url;
	}

	public void setEvent_url(String event_url) {
		this.event_url = event_url;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * updatetime is stored and returned exactly as set; nothing in this class parses it or
	 * converts it.
	 */
	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * The output is labelled NavigationItem and leaves out _id and updatetime, so two rows that
	 * differ only in those fields print the same.
	 */
	@Override
	public String toString() {
		return "NavigationItem [catid=" + catid + ", parentid=" + parentid
				+ ", catname=" + catname + ", image=" + image + ", event_type="
				+ event_type + ", android_click_code=" + android_click_code
				+ ", ios_click_code=" + ios_click_code + ", event_url="
				+ event_url + "]";
	}

}
