/*
 * Converts between text and dates: parses a string with a caller-given pattern, and formats a
 * seconds or milliseconds timestamp as yyyy-MM-dd HH:mm. Unparseable patterns give null, and
 * non-numeric timestamps are returned unchanged.
 */
package com.taldenex.tornetra.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeUtils {

	/**
	 * 按格式把字符串转为日期，失败返回null
	 */
	public static Date strToDate(String str, String format) {
		if (str == null || format == null) {
			return null;
		}
		try {
			// A new formatter each call avoids sharing SimpleDateFormat, which is not thread-safe.
			return new SimpleDateFormat(format, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 秒或毫秒时间戳转为 yyyy-MM-dd HH:mm，不是数字的原样返回
	 */
	public static String convert(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		long t = StrUtils.parseToLong(time);
		// Zero, negative and non-numeric strings all land here, since parseToLong returns 0 on
		// failure.
		if (t <= 0) {
			return time;
		}
		if (String.valueOf(t).length() <= 10) {
			t = t * 1000;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(t));
	}
}
