/*
 * Carries one star entry that can be stored in a table and also filled from responses. Two setters
 * guard their fields: setThumb_proportion keeps "1.0" and setViews keeps the prior value when
 * given null or empty text. Equality goes by star_name alone, so contains or indexOf on a list
 * finds a bean by name whatever its other fields hold. Implementing Serializable lets the whole
 * bean be written with Java serialization.
 */
package com.taldenex.tornetra.bean;

import android.text.TextUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.io.Serializable;

/**
 * Stored by afinal in the tornetra_my_add_star table. _id is the key, and every other field is a
 * String.
 */
@Table(name = "tornetra_my_add_star")
public class StarBean implements Serializable {

    /**
     * @describe 根据数据库所拥有的字段+json中的字段
     */
    @Id
    private int _id;

    private String state;
    private String contentid;
    private String star_id;
    private String star_catid;
    private String star_url;
    private String star_name;
    private String star_thumb;
    private String a_catid;
    private String a_url;
    private String a_thumb;
    private String updatetime;
    private String description;
    /**
     * Kept when setThumb_proportion gets null or empty text, so as long as values go through the
     * setter, this field is never null or empty.
     */
    private String thumb_proportion = "1.0";

    /*************************************************
     * 以下为json数据和微博列表中的字段数据
     **********************************************/
    private String id;
    private String title;
    private String url;
    private String catid;
    /**
     * Has no default, so it stays null until setViews receives a non-empty value.
     */
    private String views;
    private String district;
    private String body;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * id is the value in the response section; the table key is the separate int _id.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getViews() {
        return views;
    }

    /**
     * Null or "" is ignored and the old value kept. For example, setViews("12") followed by
     * setViews("") leaves "12".
     */
    public void setViews(String views) {
        if (!TextUtils.isEmpty(views)) {
            this.views = views;
        }
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getStar_id() {
        return star_id;
    }

    public void setStar_id(String star_id) {
        this.star_id = star_id;
    }

    public String getStar_catid() {
        return star_catid;
    }

    public void setStar_catid(String star_catid) {
        this.star_catid = star_catid;
    }

    public String getStar_url() {
        return star_url;
    }

    public void setStar_url(String star_url) {
        this.star_url = star_url;
    }

    public String getStar_name() {
        return star_name;
    }

    public void setStar_name(String star_name) {
        this.star_name = star_name;
    }

    public String getStar_thumb() {
        return star_thumb;
    }

    public void setStar_thumb(String star_thumb) {
        this.star_thumb = star_thumb;
    }

    public String getA_catid() {
        return a_catid;
    }

    public void setA_catid(String a_catid) {
        this.a_catid = a_catid;
    }

    public String getA_url() {
        return a_url;
    }

    public void setA_url(String a_url) {
        this.a_url = a_url;
    }

    public String getA_thumb() {
        return a_thumb;
    }

    public void setA_thumb(String a_thumb) {
        this.a_thumb = a_thumb;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb_proportion() {
        return thumb_proportion;
    }

    /**
     * Same guard as setViews: calling setThumb_proportion(null) right after construction leaves
     * "1.0".
     */
    public void setThumb_proportion(String thumb_proportion) {
        if (!TextUtils.isEmpty(thumb_proportion)) {
            this.thumb_proportion = thumb_proportion;
        }
    }

    /**
     * Two StarBeans match when the other's star_name is non-null and equal to this one's, so beans
     * with the same name but a different _id or star_id are equal. If the other's star_name is
     * null the result is false, whatever this bean holds. Any argument that is not a StarBean
     * falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StarBean) {
            return ((StarBean) o).getStar_name() == null ? false : ((StarBean) o).getStar_name().equals(star_name);
        }
        return super.equals(o);
    }

    /**
     * Lists both the stored and the response fields, _id included, but leaves out title.
     */
    @Override
    public String toString() {
        return "StarBean [_id=" + _id + ", state=" + state + ", contentid=" + contentid + ", star_id=" + star_id
                + ", star_catid=" + star_catid + ", star_url=" + star_url + ", star_name="
                + star_name + ", star_thumb=" + star_thumb + ", a_catid=" + a_catid + ", a_url=" + a_url + ", a_thumb="
                + a_thumb + ", updatetime=" + updatetime + ", description=" + description + ", thumb_proportion="
                + thumb_proportion + ", id=" + id + ", url=" + url + ", catid=" + catid + ", views=" + views
                + ", district=" + district + ", body=" + body + "]";
    }
}
