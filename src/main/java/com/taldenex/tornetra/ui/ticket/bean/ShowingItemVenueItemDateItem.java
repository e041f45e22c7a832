/*
 * Leaf of the tree: a flat, serializable bag of string fields for one entry under a date, with no
 * collections and no defaults, so any field never set stays null.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;

public class ShowingItemVenueItemDateItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _show_id;
	public String _house;
	public String _house_name;
	public String _time;
	public String _sign;
	public String _price;
	public String _member_price;
	public String _format;
	public String _language;
	public String _show_no;
	public String _symbol;
	public String _dimensional;
	public String _fee;
	public String _show_date;
	public String _fp_seqNo;
	public String _fp_showSeqNo;
	public String _fp_show_sign;
	public String _ticket_end_time;
}
