package com.taldenex.tornetra.model;

/**
 * to save the positon
 *
 */
public class Point {
	/**
	 * Public mutable fields with no bounds check; both start at 0.
	 */
	public int x;
	public int y;
}
