/*
 * Turns a 10-digit seconds timestamp into a "yyyy-MM-dd HH:mm:ss" string in the default time zone;
 * any other input is returned unchanged.
 */
package com.taldenex.tornetra.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 从网路日期时间戳 取得日期
 *
 */
public class DateUtil {

	/**
	 * 将10位秒级时间戳转换为日期字符串，其他长度原样返回
	 * @param timestr 时间戳
	 * @return 格式化后的日期
	 */
	public static String getDateForStr(String timestr) {
		// null becomes an empty string.
		if(timestr==null||timestr.equals("")){
			timestr="";
		}else{
			if(timestr.length()==10){//判断是否是10位
				timestr=timestr+"000";//转为毫秒时间戳
				// E.g. "1500000000" becomes 1500000000000 ms; ten characters that are not digits
				// throw NumberFormatException.
				long datelong=Long.valueOf(timestr);
				Date date=new Date(datelong);

				SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式化
				timestr=formatter.format(date);
			}
		}
		return timestr;
	}
}
