/*
 * SAX handler that builds a three-level Province tree of provinces, their cities and those cities'
 * districts. startElement creates a node for each item element, links it under its parent and
 * points a cursor at it. endElement copies the trimmed text of id, name, level and upid onto the
 * deepest cursor that is set. Opening a province clears the city and district cursors, and opening
 * a city clears the district cursor, so the fields that follow go to the new node. Read _province
 * after parsing.
 */
package com.taldenex.tornetra.ui.ticket.util;

import com.taldenex.tornetra.ui.ticket.bean.Province;
import com.taldenex.tornetra.ui.ticket.bean.ProvinceItem;
import com.taldenex.tornetra.ui.ticket.bean.ProvinceItemCityItem;
import com.taldenex.tornetra.ui.ticket.bean.ProvinceItemCityItemDistrictItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProvinceCityAnalysis extends DefaultHandler
{
	/**
	 * Text gathered between end tags; whitespace between elements ends up here too, which is why
	 * each read is trimmed.
	 */
	private StringBuffer buf= new StringBuffer();

	public Province _province = new Province();
	private ProvinceItem _provinceItem = null;
	private ProvinceItemCityItem _provinceItemCityItem = null;
	private ProvinceItemCityItemDistrictItem _provinceItemCityItemDistrictItem = null;

    @Override
    public void startDocument() throws SAXException {   
        //文档开始调用   
    }   

    @Override
    public void endDocument() throws SAXException {   
        //文档结束调用   
    }   
    @Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		if (localName.equalsIgnoreCase("province_Item"))
		{
			_provinceItem = null;
			_provinceItemCityItem = null;
			_provinceItemCityItemDistrictItem = null;

			_provinceItem = new ProvinceItem();
			// _count goes up by one for every province element, alongside the vector append.
			_province._count++;
			_province._provinceItems.addElement(_provinceItem);
		}
		else if (localName.equalsIgnoreCase("city_list_Item"))
		{
			_provinceItemCityItem = null;
		    _provinceItemCityItemDistrictItem = null;
		    _provinceItemCityItem = new ProvinceItemCityItem();
		    _provinceItem._provinceItemCityItems.addElement(_provinceItemCityItem);			
		}
		else if (localName.equalsIgnoreCase("district_list_Item"))
		{
			_provinceItemCityItemDistrictItem = null;
			_provinceItemCityItemDistrictItem = new ProvinceItemCityItemDistrictItem();
		    _provinceItemCityItem._provinceItemCityItemDistrictItems.addElement(_provinceItemCityItemDistrictItem);	
		}
  	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		// Example: in <province_Item><id>1</id><city_list_Item><id>10</id>, the first id goes to
		// the province because both lower cursors are null, and the second goes to the new city.
		if (localName.equalsIgnoreCase("id"))
		{
			if (_provinceItemCityItemDistrictItem != null)
			{
				_provinceItemCityItemDistrictItem._id = buf.toString().trim();
			}
			else if (_provinceItemCityItem != null)
			{
				_provinceItemCityItem._id = buf.toString().trim();
			}
			else
			{
				_provinceItem._id = buf.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase("name"))
		{
			if (_provinceItemCityItemDistrictItem != null)
			{
				_provinceItemCityItemDistrictItem._name = buf.toString().trim();
			}
			else if (_provinceItemCityItem != null)
			{
				_provinceItemCityItem._name = buf.toString().trim();
			}
			else
			{
				_provinceItem._name = buf.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase("level"))
		{
			if (_provinceItemCityItemDistrictItem != null)
			{
				_provinceItemCityItemDistrictItem._level = buf.toString().trim();
			}
			else if (_provinceItemCityItem != null)
			{
				_provinceItemCityItem._level = buf.toString().trim();
			}
			else
			{
				_provinceItem._level = buf.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase("upid"))
		{
			if (_provinceItemCityItemDistrictItem != null)
			{
				_provinceItemCityItemDistrictItem._upid = buf.toString().trim();
			}
			else if (_provinceItemCityItem != null)
			{
				_provinceItemCityItem._upid = buf.toString().trim();
			}
			else
			{
				_provinceItem._upid = buf.toString().trim();
			}
		}
		// Cleared after every end tag, including tags not handled above, so one element's text
		// never leaks into the next.
		buf.setLength(0);   
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		buf.append(ch, start, length);
	}
    
}
