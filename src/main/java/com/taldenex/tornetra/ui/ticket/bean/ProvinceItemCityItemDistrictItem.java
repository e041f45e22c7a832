package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * A district of the GetDistrict reply; also groups the cinemas of one district.
 */
public class ProvinceItemCityItemDistrictItem
{
	public String _id;
	public String _name;
	public String _level;
	public String _upid;
	public Vector<CinemaItem> districtItemCinema = new Vector<CinemaItem>();

	public void setName(String id, String name)
	{
		_id = id;
		_name = name;
	}
}
