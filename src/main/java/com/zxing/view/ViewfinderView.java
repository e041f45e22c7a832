/*
 * Draws the scan overlay on every onDraw: a translucent mask in four rectangles around the frame,
 * the frame outline, and a fixed horizontal line through its middle. The frame comes from
 * DecodeHandler.getFramingRect with the view's own size, so it follows the same 5/8-square rule as
 * decoding.
 */
package com.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tornetra.sns.R;
import com.zxing.decoding.DecodeHandler;

/**
 * 取景框: 盖在相机预览上, 框外半透明遮罩, 框线和中间一条扫描线。
 */
public final class ViewfinderView extends View {
	private final Paint paint;
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame = DecodeHandler.getFramingRect(width, height);

		// 框外遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// The four bands (top, left, right, bottom) cover everything outside the frame without
		// overlapping, so the mask's alpha is never applied twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		// 框线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(frameColor);
		canvas.drawRect(frame, paint);

		// 扫描线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(laserColor);
		// Example: a frame with top 135 and height 450 gives middle 360, so the line spans y 359
		// to 362, inset 4 px from each side.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 4, middle - 1, frame.right - 4, middle + 2, paint);
	}
}
