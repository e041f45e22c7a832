package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the replies that carry a result code: code, message and, for OrderFix,
 * order_id, order_no and validation_code. Fields missing from the reply keep the UseCouponsObj
 * defaults.
 */
public class UseCouponsObjHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public UseCouponsObj obj = new UseCouponsObj();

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
		if (localName.equalsIgnoreCase("code"))
			obj.code = text;
		else if (localName.equalsIgnoreCase("message"))
			obj.message = text;
		else if (localName.equalsIgnoreCase("order_id"))
			obj.order_id = text;
		else if (localName.equalsIgnoreCase("order_no"))
			obj.order_no = text;
		else if (localName.equalsIgnoreCase("validation_code"))
			obj.validation_code = text;
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
