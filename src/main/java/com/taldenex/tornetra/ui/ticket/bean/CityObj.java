package com.taldenex.tornetra.ui.ticket.bean;

/**
 * A city of the city list. firstCode is the index letter, or "热门" for the copies of hot cities
 * at the head of the list.
 */
public class CityObj
{
	private String cityId;
	private String cityName;
	private String firstCode;
	private boolean isHot = false;

	public String getCityId()
	{
		return cityId;
	}

	public void setCityId(String cityId)
	{
		this.cityId = cityId;
	}

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public String getFirstCode()
	{
		return firstCode;
	}

	public void setFirstCode(String firstCode)
	{
		this.firstCode = firstCode;
	}

	public boolean getIsHot()
	{
		return isHot;
	}

	public void setIsHot(boolean isHot)
	{
		this.isHot = isHot;
	}
}
