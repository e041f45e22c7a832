/*
 * Builds a GetCoupons from a GetCoupon reply by SAX: each coupon_Item becomes a GetCouponsItem
 * appended to couponItems in reply order, and the reply's code is stored when its tag closes
 * outside any coupon.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the GetCoupon reply: code, then one coupon_Item per coupon applied to the
 * order.
 */
public class GetCouponsHander extends DefaultHandler
{
	private StringBuffer buf = new StringBuffer();
	public GetCoupons coupons = new GetCoupons();
	/**
	 * Non-null only between a coupon_Item's start and end tags; endElement uses it to tell coupon
	 * fields from the top-level code.
	 */
	private GetCouponsItem item = null;

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("coupon_Item"))
		{
			item = new GetCouponsItem();
		}
		buf.setLength(0);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		String text = buf.toString().trim();
		if (localName.equalsIgnoreCase("coupon_Item"))
		{
			coupons.couponItems.add(item);
			item = null;
		} else if (item != null)
		{
			// A code tag inside a coupon_Item matches none of these names and is dropped.
			if (localName.equalsIgnoreCase("info_id"))
				item._info_id = text;
			else if (localName.equalsIgnoreCase("serial_number"))
				item._serial_number = text;
			else if (localName.equalsIgnoreCase("used_value"))
				item._used_value = text;
		} else if (localName.equalsIgnoreCase("code"))
			coupons.code = text;
		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}
}
