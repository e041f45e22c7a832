package com.taldenex.tornetra.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 图片处理：圆角、缩放、裁剪、模糊
 */
public class BitmapUtility {

	private static final Pattern IMG = Pattern.compile(".*\\.(jpg|jpeg|png|gif|bmp|webp)$", Pattern.CASE_INSENSITIVE);

	/** 模糊半径 */
	private static final int BLUR_RADIUS = 10;
	/** 模糊次数 */
	private static final int BLUR_ITERATIONS = 3;

	/**
	 * 圆角图片，圆角半径为短边一半(即圆形)
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, w, h);
		float roundPx = Math.min(w, h) / 2f;
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 居中裁剪缩放到指定大小
	 */
	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height, int options) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, options);
	}

	/**
	 * 居中裁剪缩放到指定大小
	 */
	public static Bitmap extract(Bitmap bitmap, int width, int height) {
		return extractThumbnail(bitmap, width, height, 0);
	}

	/**
	 * 等比缩放，放进width*height之内
	 */
	public static Bitmap prorate(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 缩放到指定宽高(不保持比例)
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 盒子模糊，用作背景
	 */
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < BLUR_ITERATIONS; i++) {
			blur(inPixels, outPixels, width, height, BLUR_RADIUS);
			blur(outPixels, inPixels, height, width, BLUR_RADIUS);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(inPixels, 0, width, 0, 0, width, height);
		return new BitmapDrawable(blurred);
	}

	/**
	 * 一行一行做均值模糊，结果转置写入out，两次调用完成横竖两个方向
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int tableSize = 2 * radius + 1;
		int inIndex = 0;
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				int rgb = in[inIndex + clamp(i, 0, width - 1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16)
						| ((tg / tableSize) << 8) | (tb / tableSize);
				int i1 = Math.min(x + radius + 1, width - 1);
				int i2 = Math.max(x - radius, 0);
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];
				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				outIndex += height;
			}
			inIndex += width;
		}
	}

	private static int clamp(int x, int a, int b) {
		return (x < a) ? a : (x > b) ? b : x;
	}

	/**
	 * 是否图片地址(按扩展名，忽略?后的参数)
	 */
	public static boolean isImg(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		int q = url.indexOf('?');
		return IMG.matcher(q < 0 ? url : url.substring(0, q)).matches();
	}
}
