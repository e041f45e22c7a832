/*
 * Holds a video's title, thumbnail and video_url as Strings with no checks, and each stays null
 * until its setter is called.
 */
package com.taldenex.tornetra.bean;

/**
 * 详情页视频
 */
public class Videobean {
	private String title;
	private String thumb;
	private String video_url;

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

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
