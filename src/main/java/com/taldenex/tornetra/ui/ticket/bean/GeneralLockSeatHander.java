/*
 * Reads a LockExchange reply into one GeneralLockSeat by SAX, copying the trimmed text of
 * order_id, order_no and pay_amount wherever those tags appear, at any depth.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the LockExchange reply: order_id, order_no and pay_amount.
 */
public class GeneralLockSeatHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public GeneralLockSeat lockSeat = new GeneralLockSeat();

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		// A tag repeated in the reply overwrites the earlier value; tags never sent leave their
		// field null.
		if (localName.equalsIgnoreCase("order_id"))
			lockSeat.order_id = text;
		else if (localName.equalsIgnoreCase("order_no"))
			lockSeat.order_no = text;
		else if (localName.equalsIgnoreCase("pay_amount"))
			lockSeat.pay_amount = text;
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
