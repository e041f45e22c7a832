package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * Orders of a GetOrder "list" reply.
 */
public class Order
{
	public Vector<OrderItem> _orderItems = new Vector<OrderItem>();
}
