/*
 * SAX handler that turns a coupon reply into one GetFreeCouponItem. Text from characters() piles
 * up in buf, is read and trimmed whenever an element ends, and is then cleared. An opening info
 * element starts a fresh MyCoupon, and fields that close inside it are copied onto that coupon.
 * The closing info appends the coupon to couponItem.coupons, while code and message go onto
 * couponItem itself. Read couponItem once parsing has finished.
 */
package com.taldenex.tornetra.ui.ticket.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UseCouponsReturnHander extends DefaultHandler
{
	/**
	 * Collects text across characters() calls, because a parser may deliver one element's text in
	 * several chunks; it is cleared at every end tag.
	 */
	private StringBuffer buf = new StringBuffer();
	public GetFreeCouponItem couponItem =new GetFreeCouponItem();

	/**
	 * Coupon currently being filled; it stays null until the first info element opens.
	 */
	public MyCoupon coupon = null;

	@Override
	public void startDocument() throws SAXException
	{
		// 文档开始调用
	}

	@Override
	public void endDocument() throws SAXException
	{
		// 文档结束调用
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("info"))
		{
			coupon=null;
			coupon = new MyCoupon();
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		// Whitespace between tags also lands in buf, so each value is trimmed before use.
		if (localName.equalsIgnoreCase("code"))
		{
			couponItem.code=buf.toString().trim();
		} else if (localName.equalsIgnoreCase("serial_id"))
		{
			coupon.setSerial_id(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("serial_number"))
		{
			coupon.setSerial_number(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("total_value"))
		{
			coupon.setTotal_value(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("remain_value"))
		{
			coupon.setRemain_value(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("start_time"))
		{
			coupon.setStart_time(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("end_time"))
		{
			coupon.setEnd_time(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("add_time"))
		{
			coupon.setAdd_time(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("short_name"))
		{
			coupon.setShort_name(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("type_name"))
		{
			coupon.setType_name(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("info"))
		{
			couponItem.coupons.add(coupon);
		} else if (localName.equalsIgnoreCase("is_disabled"))
		{
			coupon.setIs_disabled(buf.toString().trim());
		} else if (localName.equalsIgnoreCase("message"))
		{
			couponItem.message=buf.toString().trim();
		}

		buf.setLength(0);
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		buf.append(ch, start, length);
	}

}
