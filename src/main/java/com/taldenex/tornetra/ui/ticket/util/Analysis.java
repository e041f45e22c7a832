package com.taldenex.tornetra.ui.ticket.util;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a SAX handler over an XML reply. The parse is namespace-aware, so handlers get the
 * element name in localName.
 */
public class Analysis
{
	/**
	 * Errors are printed, not thrown: the handler keeps whatever it built before the fault.
	 */
	public static void parser(DefaultHandler handler, String xml)
	{
		if (xml == null || xml.trim().length() == 0)
		{
			return;
		}
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml.trim())), handler);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
