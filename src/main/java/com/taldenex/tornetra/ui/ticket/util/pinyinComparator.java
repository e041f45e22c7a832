/*
 * Orders CityObj values by getFirstCode using a Collator for the default locale, which compares by
 * that locale's rules rather than by raw char codes.
 */
package com.taldenex.tornetra.ui.ticket.util;

import com.taldenex.tornetra.ui.ticket.bean.CityObj;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

public class pinyinComparator implements Comparator
{
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object obj1, Object obj2)
	{
		// Raw Comparator: any argument that is not a CityObj fails here with ClassCastException.
		CityObj cityObj1 = (CityObj) obj1;
		CityObj cityObj2 = (CityObj) obj2;
		CollationKey key1 = collator.getCollationKey(cityObj1.getFirstCode());
		CollationKey key2 = collator.getCollationKey(cityObj2.getFirstCode());
		return key1.compareTo(key2);
	}
}
