package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * GetShowing reply: films with their venues, dates and showings.
 */
public class Showing implements Serializable
{
	private static final long serialVersionUID = 1L;
	public Vector<ShowingItem> _showingItems = new Vector<ShowingItem>();
}
