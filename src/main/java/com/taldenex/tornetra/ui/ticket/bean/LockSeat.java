/*
 * Holds a locked seat order as LockSeatHander fills it, with every value kept as the reply's raw
 * string; Serializable, as is its ticket type.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * LockSeat reply: the locked order. _order_id > 0 means locked.
 */
public class LockSeat implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _order_id;
	public String _order_no;
	public String _total_amount;
	public String _payment_fee;
	public String _TicketCount;
	public Vector<LockSeatTicketItem> _lockSeatTicketItem = new Vector<LockSeatTicketItem>();
}
