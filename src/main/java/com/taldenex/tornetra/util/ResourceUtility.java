/*
 * Decodes an image file into a Bitmap at reduced size and colour depth, returning null for a blank
 * or missing path.
 */
package com.taldenex.tornetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 资源读取
 */
public class ResourceUtility {

	/**
	 * 从文件读取图片，文件不存在返回null
	 * @param sampleSize 缩小倍数
	 */
	public static Bitmap readBitmapFormPath(Context context, String path, int sampleSize) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Values below 1 become 1; for example 4 decodes at a quarter of the width and height.
		options.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		// RGB_565 uses two bytes per pixel and drops transparency.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}
}
