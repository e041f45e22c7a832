/*
 * Holds process-wide static values shared between screens: a fixed activity list address taken
 * from real, several mutable flags and strings, and a default page size of 10.
 */
package com.taldenex.tornetra.util;

public class GlobalParams {

	public static class Url {		
		
		static String test = "http://test.example/site/site.php?cid=42";
		static String real = "http://activity.example/index.php?g=Activity&a=lottery_list";

		public static final String activity_list_url = Url.real;
	}

	public static int isvideo = -1;
	public static int relatedBottomHits = 0;	
	public static boolean isMoveToRight = false;
	public static boolean isMaxLen = false;
	public static String starnames = "";
	public static String check_str = "";
	
	public static int pagesize = 10;

}
