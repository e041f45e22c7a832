/*
 * A plain bean for one list entry: setters store values as given, getters return them, and nothing
 * is checked or converted.
 */
package com.taldenex.tornetra.ui.ticket.bean;

/**
 * A film or show of the ticket list (CMS list reply), or an entry of the waterfall list.
 */
public class MainObj
{
	/**
	 * Zero until set, like the other int fields state, img_width, img_height and product_status.
	 */
	private int id;
	private String title;
	private String imgUrl;
	private String type;
	private String url;
	private String sayGood;
	private String wannaPlay;
	/**
	 * Image size is kept as ints; the String fields stay null until their setters run.
	 */
	private int img_width;
	private int img_height;
	private String description;
	private String activeName;
	private String userHeadImageUrl;
	private String name;
	private String activeType;
	private String uid;
	private String director;
	private String artist;
	private String movieType;
	private String area;
	/**
	 * Score kept as the raw string, not parsed into a number.
	 */
	private String myscores;
	/**
	 * Stored as an int code; this class gives it no meaning and maps it to no label.
	 */
	private int state;
	/**
	 * Start date and price stay strings, so any formatting or arithmetic is left to the code that
	 * reads them.
	 */
	private String start_date;
	private String price;
	/**
	 * Another int code, stored and returned unchanged.
	 */
	private int product_status;

	public int getId()
	{
		return id;
	}

	/**
	 * Ids are not checked for uniqueness or sign.
	 */
	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setSayGood(String sayGood)
	{
		this.sayGood = sayGood;
	}

	public void setWannaPlay(String wannaPlay)
	{
		this.wannaPlay = wannaPlay;
	}

	public void setImg_width(int img_width)
	{
		this.img_width = img_width;
	}

	public void setImg_height(int img_height)
	{
		this.img_height = img_height;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setActiveName(String activeName)
	{
		this.activeName = activeName;
	}

	public void setUserHeadImageUrl(String userHeadImageUrl)
	{
		this.userHeadImageUrl = userHeadImageUrl;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setActiveType(String activeType)
	{
		this.activeType = activeType;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public void setDirector(String director)
	{
		this.director = director;
	}

	public String getArtist()
	{
		return artist;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}

	public String getMovieType()
	{
		return movieType;
	}

	public void setMovieType(String movieType)
	{
		this.movieType = movieType;
	}

	public String getArea()
	{
		return area;
	}

	public void setArea(String area)
	{
		this.area = area;
	}

	public String getMyscores()
	{
		return myscores;
	}

	public void setMyscores(String myscores)
	{
		this.myscores = myscores;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getStart_date()
	{
		return start_date;
	}

	public void setStart_date(String start_date)
	{
		this.start_date = start_date;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public int getProduct_status()
	{
		return product_status;
	}

	/**
	 * No range check: any int, negative included, is kept.
	 */
	public void setProduct_status(int product_status)
	{
		this.product_status = product_status;
	}
}
