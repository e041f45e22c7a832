package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * GetSeat reply: status "1" when the plan is valid, cells in one row-major list of _max_col per row.
 */
public class Seat
{
	public String status;
	public String _max_col;
	public String _max_row;
	public Vector<SeatItem> _seatItems = new Vector<SeatItem>();
}
