/*
 * Carries one seat's ticket strings as LockSeatHander reads them; Serializable so it can travel
 * inside a serialized LockSeat.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;

/**
 * One ticket of a locked seat order.
 */
public class LockSeatTicketItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _film_name;
	public String _cinema_name;
	public String _show_date;
	public String _show_time;
	public String _hall_name;
	public String _seat_name;
	public String _sale_fee;
}
