/*
 * Collects the three signed-payment fields of an AlipaySign reply into one PartnerConfig as the
 * SAX parser walks the XML: characters fills a text buffer, startElement and endElement clear it,
 * and endElement stores the trimmed text under the matching tag name.
 */
package com.taldenex.tornetra.ui.ticket.alipay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the AlipaySign reply: bodyContent, beforeBodyContent and alipaySign.
 */
public class PartnerConfigHander extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	/**
	 * Read after parsing ends; fields whose tags never appear in the reply stay null.
	 */
	public PartnerConfig config = new PartnerConfig();

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		String text = buf.toString().trim();
		if (localName.equalsIgnoreCase("bodyContent"))
			config.bodyContent = text;
		else if (localName.equalsIgnoreCase("beforeBodyContent"))
			config.beforeBodyContent = text;
		else if (localName.equalsIgnoreCase("alipaySign"))
			config.alipaySign = text;
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length) {
		buf.append(ch, start, length);
	}
}
