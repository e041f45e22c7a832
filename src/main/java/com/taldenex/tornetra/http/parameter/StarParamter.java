/*
 * Builds the HTTP parameters for star-related requests. Callers set the optional string fields,
 * often from the constants below, and set ma on the base class. getrequestParam then starts from
 * Paramter.simpleParams and adds each non-empty field under its key. All values are read when
 * getrequestParam runs, so they must be set first. The object keeps its values between calls until
 * they are set to null or empty.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 明星相关的接口
 */
public class StarParamter extends Paramter {
	/**
	 * Follow filter: "1" is followed, "2" not followed, "0" all.
	 */
	public static final String FOLLOW_HASDONE="1", FOLLOW_ALL="0";
	/**
	 * Nation codes are strings. "0" and "-1" are not empty, so they are still sent once set.
	 */
	public static final String NATION_CN="1", NATION_GT="2",NATION_OM="3",NATION_RH="4",NATION_OTHER="5",NATION_SUGGEST="-1",NATION_ALL = "0";
	/**
	 * Values for setOrder; the field is sent verbatim, so ORDER_FANS yields order=fans.
	 */
	public static final String ORDER_HOT="hot", ORDER_NEW="new",ORDER_FANS="fans";
	public static final String TYPE_SHOW="show", TYPE_FILM="film",TYPE_TV="tv",TYPE_ENT="ent",TYPE_ALL="0";
	/**
	 * follow is not checked against these codes: FOLLOW_FIRSTLOGIN goes out as follow=3 like any
	 * other string.
	 */
	public static final String FOLLOW_NODONE = "2",FOLLOW_FIRSTLOGIN = "3";//1:关注的 2：没关注的 0：全部

	/**
	 * Like every other field, these are optional and left out when null or empty.
	 */
	private String follow, order, nation, keyword, limit, page,aid,comment_limit,source_type;
	/**
	 * star_name and starname are separate fields sent under separate keys; setting one leaves the
	 * other unset.
	 */
	private String extend_district, size, star_name, starname, atime, flag, tag, catid;

	/**
	 * aid is sent under the same key "aid" that CmsParamter uses for its aId.
	 */
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getPage() {
		return page;
	}

	/**
	 * Stored as page but written to the request under "p".
	 */
	public void setPage(String page) {
		this.page = page;
	}
	
	public String getComment_limit() {
		return comment_limit;
	}

	/**
	 * comment_limit is independent of limit; each is added only when it is itself non-empty.
	 */
	public void setComment_limit(String comment_limit) {
		this.comment_limit = comment_limit;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getExtend_district() {
		return extend_district;
	}

	public void setExtend_district(String extend_district) {
		this.extend_district = extend_district;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getStar_name() {
		return star_name;
	}

	public void setStar_name(String star_name) {
		this.star_name = star_name;
	}

	public String getStarname() {
		return starname;
	}

	public void setStarname(String starname) {
		this.starname = starname;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * tag is sent under "tag" only when it is non-empty.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	/**
	 * Adds each non-empty field after simpleParams; page goes out as "p".
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// The base set comes first, so the star fields are appended after the shared keys, ma and
		// the login data.
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(follow))
			ajaxParams.put("follow", follow);
		if (!TextUtils.isEmpty(order))
			ajaxParams.put("order", order);
		if (!TextUtils.isEmpty(nation))
			ajaxParams.put("nation", nation);
		if (!TextUtils.isEmpty(keyword))
			ajaxParams.put("keyword", keyword);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		// A page of "0" is not empty and is still sent as p=0.
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		if (!TextUtils.isEmpty(aid))
			ajaxParams.put("aid", aid);
		if (!TextUtils.isEmpty(comment_limit))
			ajaxParams.put("comment_limit", comment_limit);
		if (!TextUtils.isEmpty(source_type))
			ajaxParams.put("source_type", source_type);
		if (!TextUtils.isEmpty(extend_district))
			ajaxParams.put("extend_district", extend_district);
		if (!TextUtils.isEmpty(size))
			ajaxParams.put("size", size);
		// Both name keys are sent if both fields are set.
		if (!TextUtils.isEmpty(star_name))
			ajaxParams.put("star_name", star_name);
		if (!TextUtils.isEmpty(starname))
			ajaxParams.put("starname", starname);
		if (!TextUtils.isEmpty(atime))
			ajaxParams.put("atime", atime);
		if (!TextUtils.isEmpty(flag))
			ajaxParams.put("flag", flag);
		if (!TextUtils.isEmpty(tag))
			ajaxParams.put("tag", tag);
		if (!TextUtils.isEmpty(catid))
			ajaxParams.put("catid", catid);
		// Each call returns a new AjaxParams built from the current field values.
		return ajaxParams;
	}
}
