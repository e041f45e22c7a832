/*
 * Carries one ticket's strings as OrderHander reads them from a ticket_Item; Serializable, as an
 * OrderItem's ticket vector needs for serializing.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;

/**
 * One ticket of an order.
 */
public class OrderItemTicketItem implements Serializable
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
