/*
 * Turns the fields of one comment, praise or live room request into AjaxParams. Fields are set
 * through setters and then read when getrequestParam runs, on top of whatever simpleParams
 * supplies. An instance keeps its values between requests, so a reused object sends an old field
 * again unless it is reset to null or "".
 */
package com.taldenex.tornetra.http.parameter;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * 互动相关的接口 评论，点赞，直播房间
 */
public class ActiviteParamter extends Paramter {
	/**
	 * All eighteen fields are Strings, so numbers such as limit, page and size go out as text.
	 * Each starts null and is skipped until set.
	 */
	private String aid, source, content, type, source_type, limit, page, reply_uid, weibo_id, id, live_id, catid, atime, flag, size, parent, parent_user_id, comment_id;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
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

	public void setPage(String page) {
		this.page = page;
	}

	public String getReply_uid() {
		return reply_uid;
	}

	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}

	public String getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}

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

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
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

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getParent_user_id() {
		return parent_user_id;
	}

	public void setParent_user_id(String parent_user_id) {
		this.parent_user_id = parent_user_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * Adds each field after simpleParams only when it is non-empty. page is sent as "p".
	 */
	@Override
	public AjaxParams getrequestParam(Context mContext) {
		// Example: aid "12", page "2", content "" and everything else null gives the base
		// parameters plus aid=12 and p=2, and content is left out. No key can be sent with an
		// empty value through this class.
		AjaxParams ajaxParams = simpleParams(mContext);
		if (!TextUtils.isEmpty(aid))
			ajaxParams.put("aid", aid);
		if (!TextUtils.isEmpty(source))
			ajaxParams.put("source", source);
		// isEmpty does not trim, so content made only of spaces is non-empty and is sent.
		if (!TextUtils.isEmpty(content))
			ajaxParams.put("content", content);
		if (!TextUtils.isEmpty(type))
			ajaxParams.put("type", type);
		if (!TextUtils.isEmpty(source_type))
			ajaxParams.put("source_type", source_type);
		if (!TextUtils.isEmpty(limit))
			ajaxParams.put("limit", limit);
		if (!TextUtils.isEmpty(page))
			ajaxParams.put("p", page);
		if (!TextUtils.isEmpty(reply_uid))
			ajaxParams.put("reply_uid", reply_uid);
		if (!TextUtils.isEmpty(weibo_id))
			ajaxParams.put("weibo_id", weibo_id);
		// id, aid, live_id and comment_id are separate keys, and setting one never fills another.
		if (!TextUtils.isEmpty(id))
			ajaxParams.put("id", id);
		if (!TextUtils.isEmpty(live_id))
			ajaxParams.put("live_id", live_id);
		if (!TextUtils.isEmpty(catid))
			ajaxParams.put("catid", catid);
		if (!TextUtils.isEmpty(atime))
			ajaxParams.put("atime", atime);
		if (!TextUtils.isEmpty(flag))
			ajaxParams.put("flag", flag);
		if (!TextUtils.isEmpty(size))
			ajaxParams.put("size", size);
		if (!TextUtils.isEmpty(parent))
			ajaxParams.put("parent", parent);
		if (!TextUtils.isEmpty(parent_user_id))
			ajaxParams.put("parent_user_id", parent_user_id);
		if (!TextUtils.isEmpty(comment_id))
			ajaxParams.put("comment_id", comment_id);
		// Returns the same object that simpleParams built, now carrying the added keys.
		return ajaxParams;
	}
}
