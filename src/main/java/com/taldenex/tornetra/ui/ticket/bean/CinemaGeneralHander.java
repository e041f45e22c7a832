/*
 * Builds a CinemaGeneralObj from a GetExchange reply by SAX: an exchange_Item start opens a new
 * ExchangeItem, child tags fill its fields from the buffered text, and the item's end appends it
 * to the vector in reply order.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the GetExchange reply: each exchange_Item element becomes one ExchangeItem.
 */
public class CinemaGeneralHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public CinemaGeneralObj general = new CinemaGeneralObj();
	/**
	 * The item being filled; null outside an exchange_Item, so same-named tags elsewhere in the
	 * reply are ignored.
	 */
	private ExchangeItem item = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("exchange_Item"))
		{
			item = new ExchangeItem();
		}
		// Cleared on every start so text ahead of a child tag never joins that child's value.
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		if (localName.equalsIgnoreCase("exchange_Item"))
		{
			general._exchangeItem.add(item);
			item = null;
		} else if (item != null)
		{
			if (localName.equalsIgnoreCase("exchange_id"))
				item._exchange_id = text;
			else if (localName.equalsIgnoreCase("ticketName"))
				item._ticketName = text;
			else if (localName.equalsIgnoreCase("salePrice"))
				item._salePrice = text;
			else if (localName.equalsIgnoreCase("hotShellEnd"))
				item._hotShellEnd = text;
		}
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
