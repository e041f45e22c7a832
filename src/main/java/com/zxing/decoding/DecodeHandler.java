/*
 * Runs on the decode thread's looper. A DECODE message decodes one frame and, when a result
 * handler is set, answers it with DECODE_SUCCEEDED carrying the Result or with DECODE_FAILED; QUIT
 * stops the looper. The reader is configured once with six barcode formats and UTF-8 text, and it
 * is reset after every frame. getFramingRect is static so the viewfinder draws the same square
 * that decoding crops.
 */
package com.zxing.decoding;

import java.util.Hashtable;
import java.util.Vector;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 解码线程的 Handler: 把一帧预览数据(YUV, 亮度在前)交给 zxing 解码, 结果发回界面的 Handler。
 */
public final class DecodeHandler extends Handler {
	/** 解码一帧: obj = byte[] 帧数据, arg1 = 宽, arg2 = 高 */
	public static final int DECODE = 1;
	/** 结束解码线程 */
	public static final int QUIT = 2;
	/** 发回界面: obj = Result */
	public static final int DECODE_SUCCEEDED = 3;
	/** 发回界面: 这一帧没有找到条码 */
	public static final int DECODE_FAILED = 4;

	private final Handler resultHandler;
	private final MultiFormatReader multiFormatReader;

	public DecodeHandler(Looper looper, Handler resultHandler) {
		super(looper);
		this.resultHandler = resultHandler;
		// Limiting the reader to these six formats keeps it from trying every other format on each
		// frame.
		Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.CODE_128);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case DECODE:
			Result rawResult = decode((byte[]) message.obj, message.arg1, message.arg2);
			if (resultHandler != null) {
				Message reply = Message.obtain(resultHandler,
						rawResult != null ? DECODE_SUCCEEDED : DECODE_FAILED, rawResult);
				reply.sendToTarget();
			}
			break;
		case QUIT:
			// Quits this handler's own looper, since handleMessage runs on it; messages queued
			// after QUIT are not processed.
			Looper.myLooper().quit();
			break;
		}
	}

	/**
	 * 解码一帧, 只看取景框内的部分。找不到条码返回 null。
	 */
	public Result decode(byte[] data, int width, int height) {
		Rect frame = getFramingRect(width, height);
		// The luminance source reads only the Y plane (the first width*height bytes), cropped to
		// the frame rect; false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				frame.left, frame.top, frame.width(), frame.height(), false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			return multiFormatReader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			return null;
		} finally {
			// reset in finally clears the state kept by decodeWithState, so the next frame starts
			// fresh whether decoding succeeded or threw.
			multiFormatReader.reset();
		}
	}

	/**
	 * 取景框: 居中的正方形, 边长为短边的 5/8。预览帧和取景框界面用同一算法。
	 */
	public static Rect getFramingRect(int width, int height) {
		// Example: 1280x720 gives side 720*5/8 = 450, left (1280-450)/2 = 415 and top (720-450)/2
		// = 135, so the rect runs from 415,135 to 865,585. Integer division rounds down.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
