package com.taldenex.tornetra.ui.ticket.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * One order of a GetOrder reply. _status and _order_type hold codes until a screen rewrites them to labels.
 */
public class OrderItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String _order_id;
	public String _order_no;
	public String _status;
	public String _order_type;
	public String _total_amount;
	public String _pay_amount;
	public String _payment_price;
	public String _payment_fee;
	public String _TicketCount;
	public String _add_time;
	public String _lock_time;
	public String _mobile;
	public String _film_name;
	public String _FilmId;
	public String _film_img;
	public String _ShowDate;
	public String _ShowTime;
	public String _hotSellEnd;
	public String _cinemaName;
	public String _validation_code;
	public String litpic;
	public Vector<OrderItemTicketItem> _orderItemTicketItems = new Vector<OrderItemTicketItem>();
}
