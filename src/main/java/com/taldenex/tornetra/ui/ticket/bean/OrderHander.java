/*
 * Builds an Order from a GetOrder reply by SAX with two levels of state: item is the order_Item
 * being read and ticket the ticket_Item inside it. Starts open them, closing tags copy trimmed
 * text into the innermost open object, and closing an order_Item or ticket_Item appends it to its
 * parent's vector in reply order.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the GetOrder reply ("list" and "detail"): each order_Item becomes one
 * OrderItem, each ticket_Item inside it one OrderItemTicketItem. film_name inside a ticket_Item
 * is the ticket's; outside it the order's.
 */
public class OrderHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public Order order = new Order();
	private OrderItem item = null;
	/**
	 * Non-null only inside a ticket_Item; while set, every field tag goes to the ticket and none
	 * to the order.
	 */
	private OrderItemTicketItem ticket = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("order_Item"))
		{
			item = new OrderItem();
		} else if (localName.equalsIgnoreCase("ticket_Item"))
		{
			ticket = new OrderItemTicketItem();
		}
		// Cleared at every start so text before a nested tag, such as whitespace between
		// ticket_Items, never joins the next value.
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		// The two container ends are checked before any field, so a closing order_Item or
		// ticket_Item is never read as a field name.
		if (localName.equalsIgnoreCase("order_Item"))
		{
			order._orderItems.add(item);
			item = null;
		} else if (localName.equalsIgnoreCase("ticket_Item"))
		{
			// A ticket_Item outside any order_Item has no parent and is dropped here.
			if (item != null)
				item._orderItemTicketItems.add(ticket);
			ticket = null;
		} else if (ticket != null)
		{
			if (localName.equalsIgnoreCase("film_name"))
				ticket._film_name = text;
			else if (localName.equalsIgnoreCase("cinema_name"))
				ticket._cinema_name = text;
			else if (localName.equalsIgnoreCase("show_date"))
				ticket._show_date = text;
			else if (localName.equalsIgnoreCase("show_time"))
				ticket._show_time = text;
			else if (localName.equalsIgnoreCase("hall_name"))
				ticket._hall_name = text;
			else if (localName.equalsIgnoreCase("seat_name"))
				ticket._seat_name = text;
			else if (localName.equalsIgnoreCase("sale_fee"))
				ticket._sale_fee = text;
		} else if (item != null)
		{
			// Reached only when no ticket is open, so order fields may sit before, after or
			// between its ticket_Items; a repeated tag keeps its last value.
			if (localName.equalsIgnoreCase("order_id"))
				item._order_id = text;
			else if (localName.equalsIgnoreCase("order_no"))
				item._order_no = text;
			else if (localName.equalsIgnoreCase("status"))
				item._status = text;
			else if (localName.equalsIgnoreCase("order_type"))
				item._order_type = text;
			else if (localName.equalsIgnoreCase("total_amount"))
				item._total_amount = text;
			else if (localName.equalsIgnoreCase("pay_amount"))
				item._pay_amount = text;
			else if (localName.equalsIgnoreCase("payment_price"))
				item._payment_price = text;
			else if (localName.equalsIgnoreCase("payment_fee"))
				item._payment_fee = text;
			else if (localName.equalsIgnoreCase("TicketCount"))
				item._TicketCount = text;
			else if (localName.equalsIgnoreCase("add_time"))
				item._add_time = text;
			else if (localName.equalsIgnoreCase("lock_time"))
				item._lock_time = text;
			else if (localName.equalsIgnoreCase("mobile"))
				item._mobile = text;
			else if (localName.equalsIgnoreCase("film_name"))
				item._film_name = text;
			else if (localName.equalsIgnoreCase("FilmId"))
				item._FilmId = text;
			else if (localName.equalsIgnoreCase("film_img"))
				item._film_img = text;
			else if (localName.equalsIgnoreCase("ShowDate"))
				item._ShowDate = text;
			else if (localName.equalsIgnoreCase("ShowTime"))
				item._ShowTime = text;
			else if (localName.equalsIgnoreCase("hotSellEnd"))
				item._hotSellEnd = text;
			else if (localName.equalsIgnoreCase("cinemaName"))
				item._cinemaName = text;
			else if (localName.equalsIgnoreCase("validation_code"))
				item._validation_code = text;
			else if (localName.equalsIgnoreCase("litpic"))
				item.litpic = text;
		}
		// Cleared after each end as well, so a container's closing text holds only what follows
		// its last child.
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
