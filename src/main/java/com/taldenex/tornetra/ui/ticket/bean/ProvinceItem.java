/*
 * One province node holding four raw strings and a vector of its cities that starts empty.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * A province of the GetDistrict reply.
 */
public class ProvinceItem
{
	public String _id;
	public String _name;
	public String _level;
	public String _upid;
	public Vector<ProvinceItemCityItem> _provinceItemCityItems = new Vector<ProvinceItemCityItem>();
}
