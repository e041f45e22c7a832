/*
 * Runs the scan flow end to end without a real camera. The discovery grid starts CaptureActivity
 * for a result. The test fires the preview surface callbacks to open the shadow camera, then feeds
 * it synthetic YUV frames from frameWith. A blank frame must leave the scanner running. A frame
 * holding a QR code of a URL must finish it with RESULT_OK and that URL, which FindActivity then
 * opens in PhoneGapActivity's web view.
 */
package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.GridView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.home.activity.FindActivity;
import com.taldenex.tornetra.ui.home.activity.PhoneGapActivity;
import com.tornetra.sns.R;
import com.zxing.encoding.EncodingHandler;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** 发现 → 扫一扫，扫出的文字交回发现页，在网页界面打开 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	static final int W = 400, H = 400;

	/** 一帧 YUV 预览：亮度平面中间是 text 的二维码，其余是白的 */
	static byte[] frameWith(String text) throws Exception {
		// W*H*3/2 = 240000 bytes: a 160000-byte luminance plane followed by half as many chroma
		// bytes; filling with 255 makes every luminance pixel white.
		byte[] frame = new byte[W * H * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (text == null) return frame;
		Bitmap qr = EncodingHandler.createQRCode(text, 200);
		int[] px = new int[200 * 200];
		qr.getPixels(px, 0, 200, 0, 0, 200, 200);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Each code pixel lands at row y+100, column x+100, centring the 200x200 code in
				// the 400x400 plane; the low byte of an ARGB pixel is its blue value, 0 for black
				// and 255 for white.
				frame[(y + 100) * W + x + 100] = (byte) (px[y * 200 + x] & 0xff);
			}
		}
		return frame;
	}

	@Test
	public void scannedTextOpensInTheWebShow() throws Exception {
		FindActivity find = AppTestSupport.launch(FindActivity.class, null);
		((GridView) find.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult scan = shadowOf(find).getNextStartedActivityForResult();
		final CaptureActivity capture = AppTestSupport.launch(CaptureActivity.class, scan.intent);

		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// The surface callbacks are invoked by hand; surfaceCreated is what opens the camera and
		// starts the preview asserted next.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Parameters params = camera.getParameters();
		// Sets the preview size to the frame's size so each frame is read with the 400x400 layout
		// frameWith builds.
		params.setPreviewSize(W, H);
		camera.setParameters(params);

		// 没有二维码的帧：再要下一帧
		shadowOf(camera).invokePreviewCallback(frameWith(null));
		AppTestSupport.settle();
		assertFalse(capture.isFinishing());
		String url = "http://127.0.0.1:9/page/download.html";
		shadowOf(camera).invokePreviewCallback(frameWith(url));
		assertTrue(AppTestSupport.waitFor(capture::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(url, shadowOf(capture).getResultIntent().getStringExtra("result"));

		shadowOf(find).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		PhoneGapActivity web = AppTestSupport.launch(PhoneGapActivity.class, AppTestSupport.nextStarted());
		assertEquals(url, shadowOf(findWebView(web)).getLastLoadedUrl());
	}

	static WebView findWebView(Activity a) {
		android.view.ViewGroup content = (android.view.ViewGroup) a.findViewById(android.R.id.content);
		// Assumes the web view is the first child of the content view; any other view there throws
		// ClassCastException.
		return (WebView) content.getChildAt(0);
	}
}
