/*
 * Second level of the tree under ShowingItem: venue strings plus a Vector of
 * ShowingItemVenueItemDate, created empty in the constructor so callers can add dates without a
 * null check.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;
import java.util.Vector;

public class ShowingItemVenueItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _venue_id;
	public String _venue_name;
	public String _venue_address;
	public Vector<ShowingItemVenueItemDate> _showingItemVenueItemDates;
	public ShowingItemVenueItem()
	{
		_showingItemVenueItemDates = new Vector<ShowingItemVenueItemDate>();
	}
}
