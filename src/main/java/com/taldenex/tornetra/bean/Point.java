/*
 * A mutable pair of int coordinates with public fields, both starting at 0.
 */
package com.taldenex.tornetra.bean;

public class Point {
	public int x;
	public int y;
}
