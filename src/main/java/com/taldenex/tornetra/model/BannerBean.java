package com.taldenex.tornetra.model;

/**
 * Plain holder with no logic. Every field, including the is_ flags, the sort values and ctime, is
 * a String. No setter checks, trims or converts what it is given, and any field never set reads
 * back as null.
 */
public class BannerBean {
	/**
	 * Field names keep their underscores and the accessors follow them, as in getPic_name. A
	 * rename must change the field and both accessors together.
	 */
	private String	id			;
	private String	pic_name  ;
	private String	pic_path   ;
	private String	pic_hash   ;
	/**
	 * pic_sort and pic_sorter are two separate fields; setting one leaves the other unchanged.
	 */
	private String	pic_sort   ;
	/**
	 * movieId and movieName are set independently; nothing here keeps them in step.
	 */
	private String	movieId   ;
	private String	movieName  ;
	private String	display   ;
	/**
	 * ctime is stored as raw text; any date handling is left to the caller.
	 */
	private String	ctime     ;
	private String	remark    ;
	/**
	 * The is_ fields hold text rather than booleans, so a check on them is a string comparison,
	 * and null is possible when unset.
	 */
	private String	is_login_pic ;
	private String	login_pic_group;
	private String	url      ;
	private String	want_username;
	private String pic_type;
	private String pic_sorter;
	private String is_login_all;
	private String is_top;
	private String is_mobile;
	private String module;
	private String is_list;
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the pic_name
	 */
	public String getPic_name() {
		return pic_name;
	}
	/**
	 * @param pic_name the pic_name to set
	 */
	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}
	/**
	 * @return the pic_path
	 */
	public String getPic_path() {
		return pic_path;
	}
	/**
	 * @param pic_path the pic_path to set
	 */
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
	/**
	 * @return the pic_hash
	 */
	public String getPic_hash() {
		return pic_hash;
	}
	/**
	 * @param pic_hash the pic_hash to set
	 */
	public void setPic_hash(String pic_hash) {
		this.pic_hash = pic_hash;
	}
	/**
	 * @return the pic_sort
	 */
	public String getPic_sort() {
		return pic_sort;
	}
	/**
	 * @param pic_sort the pic_sort to set
	 */
	public void setPic_sort(String pic_sort) {
		this.pic_sort = pic_sort;
	}
	/**
	 * @return the movieId
	 */
	public String getMovieId() {
		return movieId;
	}
	/**
	 * @param movieId the movieId to set
	 */
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	/**
	 * @return the movieName
	 */
	public String getMovieName() {
		return movieName;
	}
	/**
	 * @param movieName the movieName to set
	 */
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
	
	
	
	
	
	/**
	 * @return the display
	 */
	public String getDisplay() {
		return display;
	}
	/**
	 * @param display the display to set
	 */
	public void setDisplay(String display) {
		this.display = display;
	}
	/**
	 * @return the ctime
	 */
	public String getCtime() {
		return ctime;
	}
	/**
	 * @param ctime the ctime to set
	 */
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the is_login_pic
	 */
	public String getIs_login_pic() {
		return is_login_pic;
	}
	/**
	 * @param is_login_pic the is_login_pic to set
	 */
	public void setIs_login_pic(String is_login_pic) {
		this.is_login_pic = is_login_pic;
	}
	/**
	 * @return the login_pic_group
	 */
	public String getLogin_pic_group() {
		return login_pic_group;
	}
	/**
	 * @param login_pic_group the login_pic_group to set
	 */
	public void setLogin_pic_group(String login_pic_group) {
		this.login_pic_group = login_pic_group;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the want_username
	 */
	public String getWant_username() {
		return want_username;
	}
	/**
	 * @param want_username the want_username to set
	 */
	public void setWant_username(String want_username) {
		this.want_username = want_username;
	}
	/**
	 * @return the pic_type
	 */
	public String getPic_type() {
		return pic_type;
	}
	/**
	 * @param pic_type the pic_type to set
	 */
	public void setPic_type(String pic_type) {
		this.pic_type = pic_type;
	}
	/**
	 * @return the pic_sorter
	 */
	public String getPic_sorter() {
		return pic_sorter;
	}
	/**
	 * @param pic_sorter the pic_sorter to set
	 */
	public void setPic_sorter(String pic_sorter) {
		this.pic_sorter = pic_sorter;
	}
	/**
	 * @return the is_login_all
	 */
	public String getIs_login_all() {
		return is_login_all;
	}
	/**
	 * @param is_login_all the is_login_all to set
	 */
	public void setIs_login_all(String is_login_all) {
		this.is_login_all = is_login_all;
	}
	/**
	 * @return the is_top
	 */
	public String getIs_top() {
		return is_top;
	}
	/**
	 * @param is_top the is_top to set
	 */
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	/**
	 * @return the is_mobile
	 */
	public String getIs_mobile() {
		return is_mobile;
	}
	/**
	 * @param is_mobile the is_mobile to set
	 */
	public void setIs_mobile(String is_mobile) {
		this.is_mobile = is_mobile;
	}
	/**
	 * @return the module
	 */
	public String getModule() {
		return module;
	}
	/**
	 * @param module the module to set
	 */
	public void setModule(String module) {
		this.module = module;
	}
	/**
	 * @return the is_list
	 */
	public String getIs_list() {
		return is_list;
	}
	/**
	 * @param is_list the is_list to set
	 */
	public void setIs_list(String is_list) {
		this.is_list = is_list;
	}
	
	
}
