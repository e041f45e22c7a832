/*
 * Plain serializable record at the top of a four-level tree. Each item holds string fields and a
 * Vector of ShowingItemVenueItem, and that type nests further down to dated entries.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;
import java.util.Vector;

public class ShowingItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _name;
	public String _open_date;
	public String _score;
	public String _lang;
	public String _duration;
	public String _artist;
	public String _director;
	public String _introd;
	public String _introduction;
	public String _filmids;
	public String _activity_id;
	public Vector<ShowingItemVenueItem> _showingItemVenueItems;
	public ShowingItem()
	{
		// Starts empty rather than null, so entries can be appended right away.
		_showingItemVenueItems = new Vector<ShowingItemVenueItem>();
	}
}
