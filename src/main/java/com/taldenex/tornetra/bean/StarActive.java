/*
 * Holds one StarActive record. It has identity and source fields, star-prefixed and a-prefixed
 * category, link and thumbnail fields, a description, a thumbnail proportion and a list of
 * WeiboBean entries. Every scalar field is a String. title starts with a default, and setTitle
 * keeps the current value when given null or empty text. Every other setter stores whatever it
 * receives.
 */
package com.taldenex.tornetra.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public class StarActive {
    private String id;
    private String source_type;
    private String tag;
    /**
     * setTitle cannot replace this with null or empty text, so as long as values go through the
     * setter, getTitle stays non-empty.
     */
    private String title =  "标题";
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
     * There is no default here, unlike StarBean, which starts this field at "1.0".
     */
    private String thumb_proportion;
    /**
     * Null until setWeibolist is called. The setter stores the caller's list itself, so later
     * changes to that list show through getWeibolist.
     */
    private ArrayList<WeiboBean> weibolist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public ArrayList<WeiboBean> getWeibolist() {
        return weibolist;
    }

    public void setWeibolist(ArrayList<WeiboBean> weibolist) {
        this.weibolist = weibolist;
    }

    public String getTitle() {
        return title;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so setTitle(null) and setTitle("") both
     * keep the previous title. A blank such as " " has length 1, so it is stored.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public void setThumb_proportion(String thumb_proportion) {
        this.thumb_proportion = thumb_proportion;
    }

    /**
     * Leaves out id, source_type and title, so items that differ only in those fields print alike.
     * weibolist is printed through each WeiboBean's own toString.
     */
    @Override
    public String toString() {
        return "StarActive [weibolist=" + weibolist + ", tag=" + tag + ", contentid=" + contentid + ", star_id="
                + star_id + ", star_catid=" + star_catid + ", star_url=" + star_url + ", star_name=" + star_name
                + ", star_thumb=" + star_thumb + ", a_catid=" + a_catid + ", a_url=" + a_url + ", a_thumb=" + a_thumb
                + ", updatetime=" + updatetime + ", description=" + description + ", thumb_proportion="
                + thumb_proportion + "]";
    }

}
