/*
 * One city node, shaped like a province: four raw strings plus a vector of its districts that
 * starts empty.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * A city of the GetDistrict reply.
 */
public class ProvinceItemCityItem
{
	public String _id;
	public String _name;
	public String _level;
	public String _upid;
	public Vector<ProvinceItemCityItemDistrictItem> _provinceItemCityItemDistrictItems = new Vector<ProvinceItemCityItemDistrictItem>();
}
