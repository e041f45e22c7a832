/*
 * Holds one entry in a live room as Strings plus a list of image addresses. equals and hashCode
 * use only id, so two beans with the same id count as one entry in contains, remove or a HashSet
 * even when their other fields differ.
 */
package com.taldenex.tornetra.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播房间里的一条
 */
public class ZhiBoDetailBean implements Serializable {
	/**
	 * Fixed so that changing fields does not silently change the serialization version.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String live_id;
	private String username;
	private String userpic;
	private String content;
	private String date;
	private String praise;
	private String comment_count;
	/**
	 * Declared as ArrayList, which is Serializable where the List interface is not, so the field's
	 * type keeps the bean serializable.
	 */
	private ArrayList<String> img_list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLive_id() {
		return live_id;
	}

	public void setLive_id(String live_id) {
		this.live_id = live_id;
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

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public ArrayList<String> getImg_list() {
		return img_list;
	}

	public void setImg_list(ArrayList<String> img_list) {
		this.img_list = img_list;
	}

	/**
	 * 同一个 id 就是同一条
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also admits subclasses, and null falls through here to false.
		if (!(o instanceof ZhiBoDetailBean)) {
			return false;
		}
		// For example, beans with id "5" and different content are equal. A bean with null id
		// equals only itself, so entries without an id are never merged.
		return id != null && id.equals(((ZhiBoDetailBean) o).id);
	}

	@Override
	public int hashCode() {
		// Uses only id to agree with equals, and null gives 0. id is mutable, so changing it after
		// the bean sits in a hash set leaves it under the old hash.
		return id != null ? id.hashCode() : 0;
	}
}
