package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * GetDistrict reply: provinces with their cities and districts. _count is the number of provinces.
 */
public class Province
{
	public int _count = 0;
	public Vector<ProvinceItem> _provinceItems = new Vector<ProvinceItem>();
}
