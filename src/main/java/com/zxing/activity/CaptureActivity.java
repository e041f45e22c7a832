/*
 * Runs a one-shot preview-frame loop. Each camera frame goes to a DecodeHandler on a background
 * HandlerThread, and its reply either ends the activity with the decoded text or asks for the next
 * frame. The decode thread is created in onResume and told to quit in onPause. The camera opens
 * once the preview surface exists: at once if hasSurface is already true, otherwise from
 * surfaceCreated. At most one frame is in flight, because the callback is one-shot and is re-armed
 * only after a failed or empty decode.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.tornetra.sns.R;
import com.zxing.decoding.DecodeHandler;
import com.zxing.view.ViewfinderView;

/**
 * 扫一扫: 相机预览帧逐帧交给解码线程, 解出内容后以 RESULT_OK 返回, extra "result" 为文本。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it survives a pause, so onResume can open
	 * the camera without waiting for a new callback.
	 */
	private boolean hasSurface;
	private Camera camera;
	private HandlerThread decodeThread;
	private DecodeHandler decodeHandler;

	/** 接收解码线程的结果 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DecodeHandler.DECODE_SUCCEEDED:
				handleDecode((Result) msg.obj);
				break;
			case DecodeHandler.DECODE_FAILED:
				// 这一帧没有条码, 再取下一帧
				requestPreviewFrame();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new decode thread is made on each resume because onPause quits the previous one's
		// looper.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), handler);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// SURFACE_TYPE_PUSH_BUFFERS is required for camera preview on old platform versions
			// and ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// QUIT is queued behind any pending DECODE, so the decode thread finishes that frame
		// before its looper stops.
		decodeHandler.sendEmptyMessage(DecodeHandler.QUIT);
		// Drops failed-decode replies that are still waiting, so no frame is requested for a
		// closed camera.
		handler.removeMessages(DecodeHandler.DECODE_FAILED);
		super.onPause();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Camera.open() picks the first back-facing camera and returns null when none exists.
			camera = Camera.open();
			if (camera == null) {
				// 没有后置摄像头
				camera = Camera.open(0);
			}
			camera.setPreviewDisplay(surfaceHolder);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Rotates only the on-screen preview for portrait; the frames passed to
				// onPreviewFrame keep the sensor orientation.
				camera.setDisplayOrientation(90);
			}
			Camera.Parameters parameters = camera.getParameters();
			// Continuous-picture focus is set only when it is listed as supported, since an
			// unsupported mode makes setParameters throw.
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.startPreview();
			viewfinderView.invalidate();
			// Starts the frame loop with the first one-shot callback.
			requestPreviewFrame();
		} catch (Exception e) {
			// Any failure, such as a camera held by another app, releases what was opened, shows a
			// toast and closes the screen.
			e.printStackTrace();
			closeCamera();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopPreview and release so that no pending one-shot
			// frame arrives for a released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 取下一帧预览 */
	private void requestPreviewFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Reads the current preview size so the decoder can index the YUV buffer; for example,
		// 1280x720 sends arg1 1280 and arg2 720.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decodeHandler.obtainMessage(DecodeHandler.DECODE, size.width, size.height, data).sendToTarget();
	}

	/**
	 * 返回扫描结果
	 */
	public void handleDecode(Result result) {
		String resultString = result.getText();
		// An empty decoded text keeps scanning instead of returning an empty result.
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(this, "扫描失败!", Toast.LENGTH_SHORT).show();
			requestPreviewFrame();
			return;
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", resultString);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
