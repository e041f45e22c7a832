package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the GetSeat reply. Inside a seat_Item, status is the seat's; outside it is the
 * plan's.
 */
public class SeatHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public Seat seat = new Seat();
	private SeatItem item = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("seat_Item"))
		{
			item = new SeatItem();
		}
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		if (localName.equalsIgnoreCase("seat_Item"))
		{
			seat._seatItems.add(item);
			item = null;
		} else if (item != null)
		{
			// an empty element stays null: the screen tells cells without a row name by null
			if (text.length() == 0)
				text = null;
			if (localName.equalsIgnoreCase("id"))
				item._id = text;
			else if (localName.equalsIgnoreCase("row_name"))
				item._row_name = text;
			else if (localName.equalsIgnoreCase("col_name"))
				item._col_name = text;
			else if (localName.equalsIgnoreCase("display_type"))
				item._display_type = text;
			else if (localName.equalsIgnoreCase("status"))
				item._status = text;
		} else if (localName.equalsIgnoreCase("status"))
			seat.status = text;
		else if (localName.equalsIgnoreCase("max_col"))
			seat._max_col = text;
		else if (localName.equalsIgnoreCase("max_row"))
			seat._max_row = text;
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
