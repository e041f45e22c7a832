package com.taldenex.tornetra.ui.ticket.bean;

/**
 * One cached list page (UserDbClient table). type is the list key, e.g. "film_1" or "show_1";
 * page the page number; content the reply body as received.
 */
public class CacheBean
{
	private int id;
	private String type;
	private int page;
	private String content;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
