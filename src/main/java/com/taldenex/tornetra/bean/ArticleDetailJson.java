/*
 * Response of a detail page, grouping five independent parts: the main content, its comments, a
 * list of DataBean items, star images and videos. Each part is set on its own and any may be null,
 * so a caller checks each before use.
 */
package com.taldenex.tornetra.bean;

import java.util.List;

/**
 * 详情页返回
 */
public class ArticleDetailJson {
	private ArticleDetailData main_data;
	private List<UserCommentBean> comment_list;
	/**
	 * The same DataBean type the content lists hold, so its equals compares only id.
	 */
	private List<DataBean> list;
	private List<StarList> star_img_list;
	private List<Videobean> video_list;

	public ArticleDetailData getMain_data() {
		return main_data;
	}

	public void setMain_data(ArticleDetailData main_data) {
		this.main_data = main_data;
	}

	public List<UserCommentBean> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<UserCommentBean> comment_list) {
		this.comment_list = comment_list;
	}

	public List<DataBean> getList() {
		return list;
	}

	public void setList(List<DataBean> list) {
		this.list = list;
	}

	public List<StarList> getStar_img_list() {
		return star_img_list;
	}

	public void setStar_img_list(List<StarList> star_img_list) {
		this.star_img_list = star_img_list;
	}

	public List<Videobean> getVideo_list() {
		return video_list;
	}

	public void setVideo_list(List<Videobean> video_list) {
		this.video_list = video_list;
	}
}
