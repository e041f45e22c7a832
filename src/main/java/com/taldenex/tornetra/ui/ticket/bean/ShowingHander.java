package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the GetShowing reply: film (showing_Item) &gt; venue (venue_Item) &gt; date
 * (date_Item) &gt; showing (show_Item). A field goes to the deepest item open, so show_date inside
 * a show_Item is the showing's and outside it the date's.
 */
public class ShowingHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public Showing showing = new Showing();
	private ShowingItem film = null;
	private ShowingItemVenueItem venue = null;
	private ShowingItemVenueItemDate date = null;
	private ShowingItemVenueItemDateItem show = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("showing_Item"))
		{
			film = new ShowingItem();
			showing._showingItems.add(film);
		} else if (localName.equalsIgnoreCase("venue_Item") && film != null)
		{
			venue = new ShowingItemVenueItem();
			film._showingItemVenueItems.add(venue);
		} else if (localName.equalsIgnoreCase("date_Item") && venue != null)
		{
			date = new ShowingItemVenueItemDate();
			venue._showingItemVenueItemDates.add(date);
		} else if (localName.equalsIgnoreCase("show_Item") && date != null)
		{
			show = new ShowingItemVenueItemDateItem();
			date._showingItemVenueItemDateItems.add(show);
		}
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		if (localName.equalsIgnoreCase("showing_Item"))
			film = null;
		else if (localName.equalsIgnoreCase("venue_Item"))
			venue = null;
		else if (localName.equalsIgnoreCase("date_Item"))
			date = null;
		else if (localName.equalsIgnoreCase("show_Item"))
			show = null;
		else if (show != null)
			showField(localName, text);
		else if (date != null)
		{
			if (localName.equalsIgnoreCase("show_date"))
				date._show_date = text;
		} else if (venue != null)
		{
			if (localName.equalsIgnoreCase("venue_id"))
				venue._venue_id = text;
			else if (localName.equalsIgnoreCase("venue_name"))
				venue._venue_name = text;
			else if (localName.equalsIgnoreCase("venue_address"))
				venue._venue_address = text;
		} else if (film != null)
			filmField(localName, text);
		buf.setLength(0);
	}

	private void filmField(String localName, String text)
	{
		if (localName.equalsIgnoreCase("name"))
			film._name = text;
		else if (localName.equalsIgnoreCase("open_date"))
			film._open_date = text;
		else if (localName.equalsIgnoreCase("score"))
			film._score = text;
		else if (localName.equalsIgnoreCase("lang"))
			film._lang = text;
		else if (localName.equalsIgnoreCase("duration"))
			film._duration = text;
		else if (localName.equalsIgnoreCase("artist"))
			film._artist = text;
		else if (localName.equalsIgnoreCase("director"))
			film._director = text;
		else if (localName.equalsIgnoreCase("introd"))
			film._introd = text;
		else if (localName.equalsIgnoreCase("introduction"))
			film._introduction = text;
		else if (localName.equalsIgnoreCase("filmids"))
			film._filmids = text;
		else if (localName.equalsIgnoreCase("activity_id"))
			film._activity_id = text;
	}

	private void showField(String localName, String text)
	{
		if (localName.equalsIgnoreCase("show_id"))
			show._show_id = text;
		else if (localName.equalsIgnoreCase("house"))
			show._house = text;
		else if (localName.equalsIgnoreCase("house_name"))
			show._house_name = text;
		else if (localName.equalsIgnoreCase("time"))
			show._time = text;
		else if (localName.equalsIgnoreCase("sign"))
			show._sign = text;
		else if (localName.equalsIgnoreCase("price"))
			show._price = text;
		else if (localName.equalsIgnoreCase("member_price"))
			show._member_price = text;
		else if (localName.equalsIgnoreCase("format"))
			show._format = text;
		else if (localName.equalsIgnoreCase("language"))
			show._language = text;
		else if (localName.equalsIgnoreCase("show_no"))
			show._show_no = text;
		else if (localName.equalsIgnoreCase("symbol"))
			show._symbol = text;
		else if (localName.equalsIgnoreCase("dimensional"))
			show._dimensional = text;
		else if (localName.equalsIgnoreCase("fee"))
			show._fee = text;
		else if (localName.equalsIgnoreCase("show_date"))
			show._show_date = text;
		else if (localName.equalsIgnoreCase("fp_seqNo"))
			show._fp_seqNo = text;
		else if (localName.equalsIgnoreCase("fp_showSeqNo"))
			show._fp_showSeqNo = text;
		else if (localName.equalsIgnoreCase("fp_show_sign"))
			show._fp_show_sign = text;
		else if (localName.equalsIgnoreCase("ticket_end_time"))
			show._ticket_end_time = text;
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
