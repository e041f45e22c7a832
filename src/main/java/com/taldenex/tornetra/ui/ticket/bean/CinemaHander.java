/*
 * Turns a GetCinema reply into an OldCinema by SAX. Each cinema_Item start opens a CinemaItem held
 * in item, the trimmed text of each child tag is copied into the field of the same name when that
 * tag closes, and the closing cinema_Item appends the item to _cinemaItems in the order the reply
 * lists them.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the GetCinema reply: each cinema_Item element becomes one CinemaItem.
 */
public class CinemaHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public OldCinema cinema = new OldCinema();
	/**
	 * Null outside a cinema_Item, which makes endElement skip child tags found there.
	 */
	private CinemaItem item = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("cinema_Item"))
		{
			item = new CinemaItem();
		}
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		// Checked before the field tags, so the closing cinema_Item itself is never taken as a
		// field.
		if (localName.equalsIgnoreCase("cinema_Item"))
		{
			cinema._cinemaItems.add(item);
			item = null;
		} else if (item != null)
		{
			// Names match case-insensitively; an unknown tag changes nothing, and a repeated tag
			// keeps its last value.
			if (localName.equalsIgnoreCase("aid"))
				item._aid = text;
			else if (localName.equalsIgnoreCase("cinemaid"))
				item._cinemaid = text;
			else if (localName.equalsIgnoreCase("venue_name"))
				item._venue_name = text;
			else if (localName.equalsIgnoreCase("venue_address"))
				item._venue_address = text;
			else if (localName.equalsIgnoreCase("phone"))
				item._phone = text;
			else if (localName.equalsIgnoreCase("traffic"))
				item._traffic = text;
			else if (localName.equalsIgnoreCase("business_hours"))
				item._business_hours = text;
			else if (localName.equalsIgnoreCase("venuebaidu_x"))
				item._venuebaidu_x = text;
			else if (localName.equalsIgnoreCase("venuebaidu_y"))
				item._venuebaidu_y = text;
			else if (localName.equalsIgnoreCase("city_name"))
				item._city_name = text;
			else if (localName.equalsIgnoreCase("district_id"))
				item._district_id = text;
			else if (localName.equalsIgnoreCase("district_name"))
				item._district_name = text;
			else if (localName.equalsIgnoreCase("is_exchange"))
				item._is_exchange = text;
		}
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
