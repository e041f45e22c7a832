/*
 * Third level: one show date string that groups a Vector of ShowingItemVenueItemDateItem entries,
 * built empty so entries can be appended at once.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;
import java.util.Vector;

public class ShowingItemVenueItemDate implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _show_date;
	public Vector<ShowingItemVenueItemDateItem> _showingItemVenueItemDateItems;
	public ShowingItemVenueItemDate()
	{
		_showingItemVenueItemDateItems = new Vector<ShowingItemVenueItemDateItem>();
	}
}
