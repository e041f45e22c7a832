/*
 * Fills one LockSeat from a LockSeat reply by SAX. A ticket_Item start opens a LockSeatTicketItem;
 * while it is open, closing tags set ticket fields, and its end appends it to _lockSeatTicketItem
 * in reply order. Closing tags met outside any ticket_Item set the order's own fields instead.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the LockSeat reply: the order's fields, then one ticket_Item per seat.
 */
public class LockSeatHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public LockSeat lockSeat = new LockSeat();
	/**
	 * Null outside a ticket_Item; this is what routes a closing tag to the ticket or to the order.
	 */
	private LockSeatTicketItem item = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("ticket_Item"))
		{
			item = new LockSeatTicketItem();
		}
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		if (localName.equalsIgnoreCase("ticket_Item"))
		{
			lockSeat._lockSeatTicketItem.add(item);
			item = null;
		} else if (item != null)
		{
			// Only these seven names are read inside a ticket; an order tag such as order_id
			// placed inside a ticket_Item is dropped rather than set on the order.
			if (localName.equalsIgnoreCase("film_name"))
				item._film_name = text;
			else if (localName.equalsIgnoreCase("cinema_name"))
				item._cinema_name = text;
			else if (localName.equalsIgnoreCase("show_date"))
				item._show_date = text;
			else if (localName.equalsIgnoreCase("show_time"))
				item._show_time = text;
			else if (localName.equalsIgnoreCase("hall_name"))
				item._hall_name = text;
			else if (localName.equalsIgnoreCase("seat_name"))
				item._seat_name = text;
			else if (localName.equalsIgnoreCase("sale_fee"))
				item._sale_fee = text;
		} else if (localName.equalsIgnoreCase("order_id"))
			lockSeat._order_id = text;
		else if (localName.equalsIgnoreCase("order_no"))
			lockSeat._order_no = text;
		else if (localName.equalsIgnoreCase("total_amount"))
			lockSeat._total_amount = text;
		else if (localName.equalsIgnoreCase("payment_fee"))
			lockSeat._payment_fee = text;
		else if (localName.equalsIgnoreCase("TicketCount"))
			lockSeat._TicketCount = text;
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
