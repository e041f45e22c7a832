package com.taldenex.tornetra.util;

import android.content.Context;

/**
 * 像素与dp换算
 */
public class DensityUtil {

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
