/*
 * Orders friends by the first character of getEnName, ignoring case; matching initials compare
 * equal, and an empty name throws.
 */
package com.taldenex.tornetra.util;

import com.taldenex.tornetra.bean.Friend;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Friend>{

	@Override
	public int compare(Friend f, Friend s) {
		return f.getEnName().substring(0, 1).compareToIgnoreCase(s.getEnName().substring(0, 1));
	}
}
