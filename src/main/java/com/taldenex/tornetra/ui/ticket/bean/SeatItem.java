package com.taldenex.tornetra.ui.ticket.bean;

/**
 * One cell of the seat plan. _display_type "C" is the row label cell; _status A free, S sold, P reserved.
 */
public class SeatItem
{
	public String _id;
	public String _row_name;
	public String _col_name;
	public String _display_type;
	public String _status;
}
