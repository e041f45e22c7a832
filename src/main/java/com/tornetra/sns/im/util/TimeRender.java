/*
 * Formats the current time as month-day and 24-hour hour:minute with no year, using a new
 * formatter on each call.
 */
package com.tornetra.sns.im.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间
 */
public class TimeRender {

	/**
	 * 当前时间，和聊天记录的显示格式一样(MM-dd HH:mm)
	 */
	public static String getDate() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}
}
