package com.taldenex.tornetra.ui.ticket.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

public class Util
{
	// 大陆手机号: 11 位, 1 开头, 第二位 3-9
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 拨打电话: opens the dialer with the number filled in.
	 */
	public static void callPhoneNum(Context context, String phoneNum)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isPhoneNum(String phoneNum)
	{
		return phoneNum != null && PHONE.matcher(phoneNum.trim()).matches();
	}
}
