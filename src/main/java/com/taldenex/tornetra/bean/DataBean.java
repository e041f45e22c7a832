/*
 * One item of a content list, and also the afinal entity for the tornetra_index_data table:
 * fifteen string fields, an int status_color and a nested ActiviteBean. Identity is the id field
 * alone: equals and hashCode ignore _id and every other field, so collections treat two items with
 * the same id as one. MainDataBean, DetailAboutListJson and ArticleDetailJson all hold lists of
 * this type.
 */
package com.taldenex.tornetra.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 列表里的一条内容(文章、视频、直播等)
 */
@Table(name = "tornetra_index_data")
public class DataBean {
	/**
	 * _id plays no part in equals, so two objects with different _id but the same id compare
	 * equal.
	 */
	@Id
	private int _id;
	private String id;
	private String title;
	private String thumb;
	/**
	 * Starts at "1.00", so an item whose proportion is never set still has a value; setting null
	 * replaces it with null.
	 */
	private String thumb_proportion = "1.00";
	private String description;
	private String url;
	private String catid;
	private String modelid;
	private String updatetime;
	private String uptime;
	private String views;
	private String video_url;
	private String compere;
	private String compere_id;
	private String status_name;
	/**
	 * Unlike the other display fields this is an int, and it reads 0 when unset.
	 */
	private int status_color;
	private ActiviteBean active;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb_proportion() {
		return thumb_proportion;
	}

	public void setThumb_proportion(String thumb_proportion) {
		this.thumb_proportion = thumb_proportion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getCompere() {
		return compere;
	}

	public void setCompere(String compere) {
		this.compere = compere;
	}

	public String getCompere_id() {
		return compere_id;
	}

	public void setCompere_id(String compere_id) {
		this.compere_id = compere_id;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public int getStatus_color() {
		return status_color;
	}

	public void setStatus_color(int status_color) {
		this.status_color = status_color;
	}

	public ActiviteBean getActive() {
		return active;
	}

	public void setActive(ActiviteBean active) {
		this.active = active;
	}

	/**
	 * 同一个 id 就是同一条
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also accepts subclasses, so a subclass instance with the same id compares
		// equal.
		if (!(o instanceof DataBean)) {
			return false;
		}
		// A null id equals nothing but the same object; for example, two items with id "42" and
		// different titles are equal, while two items with null ids are not.
		return id != null && id.equals(((DataBean) o).id);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: equal items share an id and so share a hash; every item with a
		// null id hashes to 0.
		return id != null ? id.hashCode() : 0;
	}
}
