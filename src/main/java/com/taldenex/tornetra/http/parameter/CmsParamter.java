/*
 * Builds the HTTP parameters for CMS requests. A caller fills whichever string fields a request
 * needs through the setters, sets ma on the base class, and then calls getrequestParam. That
 * method takes the base set from Paramter.simpleParams and appends every set field under its wire
 * key. Values are read only at build time, so all setters must run before getrequestParam. A
 * reused object keeps its earlier values until they are set back to null or an empty string.
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * CMS相关的接口
 */
public class CmsParamter extends Paramter {
	/**
	 * Accepted values for drag, order and img_type.
	 */
	public static final String DROPDOWN="down", DROPUP="up";
	/**
	 * The order values and the drag values above are plain strings passed through setOrder and
	 * setDrag; nothing checks them, so any other string is sent as is.
	 */
	public static final String ORDERUPDATE="pubdate", ORDERHOT="whot";
	public static final String HDV="n", MDV="m", SDV="s";
	/**
	 * userId and userid are separate fields under keys that differ only in case, and aId goes out
	 * under the key "aid".
	 */
	private String userId, aId,order,img_type,drag,ctime,limit,page,cityId,type;
	private String ad_id,source_type,is_list;//ad_id:广告位id
	/**
	 * size, limit and img_width are strings too, so numbers must be formatted first:
	 * setLimit(String.valueOf(20)) yields limit=20.
	 */
	private String flag,atime,size,userid,catid,id,img_width,termsid;//flag:上下拉 atime:文章时间 termsid:广告位id
	/**
	 * Adds each field on top of simpleParams only when it is neither null nor empty, so unset
	 * fields never reach the request.
	 */
	@Override
	public AjaxParams getrequestParam(Context context) {
		// simpleParams reads the logged-in user from TornetraApp and calls its getters, so a user
		// object has to be present before building.
		AjaxParams ajaxParams = simpleParams(context);
		// Sent under the same "userId" key that simpleParams fills from the logged-in user.
		if(!TextUtils.isEmpty(userId))
			ajaxParams.put("userId", userId);
		// TextUtils.isEmpty treats "" like null: setaId("") leaves "aid" out, the same as never
		// calling setaId.
		if(!TextUtils.isEmpty(aId))
			ajaxParams.put("aid", aId);
		if(!TextUtils.isEmpty(order))
			ajaxParams.put("order", order);
		if(!TextUtils.isEmpty(drag))
			ajaxParams.put("drag", drag);
		if(!TextUtils.isEmpty(img_type))
			ajaxParams.put("img_type", img_type);
		if(!TextUtils.isEmpty(ctime))
			ajaxParams.put("ctime", ctime);
		if(!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		// The page number goes out under the key "p", not "page".
		if(!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		if(!TextUtils.isEmpty(cityId))
			ajaxParams.put("cityId", cityId);
		if(!TextUtils.isEmpty(type))
			ajaxParams.put("type", type);
		if(!TextUtils.isEmpty(ad_id))
			ajaxParams.put("ad_id", ad_id);
		if(!TextUtils.isEmpty(source_type))
			ajaxParams.put("source_type", source_type);
		if(!TextUtils.isEmpty(is_list))
			ajaxParams.put("is_list", is_list);
		if(!TextUtils.isEmpty(flag))
			ajaxParams.put("flag", flag);
		if(!TextUtils.isEmpty(atime))
			ajaxParams.put("atime", atime);
		if(!TextUtils.isEmpty(size))
			ajaxParams.put("size", size);
		if(!TextUtils.isEmpty(userid))
			ajaxParams.put("userid", userid);
		if(!TextUtils.isEmpty(catid))
			ajaxParams.put("catid", catid);
		if(!TextUtils.isEmpty(id))
			ajaxParams.put("id", id);
		if(!TextUtils.isEmpty(img_width))
			ajaxParams.put("img_width", img_width);
		if(!TextUtils.isEmpty(termsid))
			ajaxParams.put("termsid", termsid);
		// A new AjaxParams comes back on every call, so later changes to fields do not reach
		// params that were already built.
		return ajaxParams;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getaId() {
		return aId;
	}

	/**
	 * Stored as aId but sent under the key "aid".
	 */
	public void setaId(String aId) {
		this.aId = aId;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getImg_type() {
		return img_type;
	}

	public void setImg_type(String img_type) {
		this.img_type = img_type;
	}

	public String getDrag() {
		return drag;
	}

	public void setDrag(String drag) {
		this.drag = drag;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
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
	 * Written to the request under "p"; getPage still returns the value exactly as it was set.
	 */
	public void setPage(String page) {
		this.page = page;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getIs_list() {
		return is_list;
	}

	public void setIs_list(String is_list) {
		this.is_list = is_list;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * Sent as "userid", separate from setUserId, which feeds the "userId" key.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg_width() {
		return img_width;
	}

	/**
	 * img_width is sent only when set; no default width is added here.
	 */
	public void setImg_width(String img_width) {
		this.img_width = img_width;
	}

	public String getTermsid() {
		return termsid;
	}

	public void setTermsid(String termsid) {
		this.termsid = termsid;
	}

}
