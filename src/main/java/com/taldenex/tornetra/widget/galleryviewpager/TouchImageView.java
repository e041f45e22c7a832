/*
 * ImageView that supports pinch zoom, one-finger panning and double-tap zoom while its scale type
 * is MATRIX and it holds a drawable. fitImage sets the whole image centred as the base scale
 * whenever the drawable or view size changes. Pinch and double tap scale around the touch point,
 * panning moves only when zoomed in, and every change ends in fixTranslation to centre or clamp
 * the edges. canScrollHorizontally reports unrevealed image edges so a containing ViewPager lets
 * the image pan first.
 */
package com.taldenex.tornetra.widget.galleryviewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的 ImageView。缩放只在 ScaleType.MATRIX 下生效，图片先按整图居中显示。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	private final Matrix mMatrix = new Matrix();
	/**
	 * Reused buffer for reading the matrix, so scale queries do not allocate.
	 */
	private final float[] mValues = new float[9];
	private float mBaseScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private float mLastX;
	private float mLastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = getCurrentScale();
				float factor = detector.getScaleFactor();
				// Clamps the pinch between the fitted size and four times it; e.g. at base 0.5,
				// scale stays within 0.5 to 2.
				float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE, current * factor));
				// Post-scaling by the ratio target / current lands exactly on the clamped scale
				// around the gesture focus.
				mMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float current = getCurrentScale();
				// The 1 percent margin absorbs float error: anything visibly zoomed returns to
				// fit, otherwise it zooms to 2.5 times.
				float target = current > mBaseScale * 1.01f ? mBaseScale : mBaseScale * DOUBLE_TAP_SCALE;
				mMatrix.postScale(target / current, target / current, e.getX(), e.getY());
				fixTranslation();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// Forwards the gesture to the view's long-click listener, since this view consumes
				// every touch itself.
				performLongClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Refits so a new picture starts whole and centred instead of keeping the previous zoom.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 整图居中放进 View，作为 1 倍 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || getScaleType() != ScaleType.MATRIX
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image; e.g. a 2000 x 1000 image in a 1080 x 1920 view
		// gives 0.54.
		mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mBaseScale, mBaseScale);
		// Continuing that example: the image is 1080 x 540, so it shifts by (0, 690) to sit
		// centred.
		mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2, (getHeight() - dh * mBaseScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float getCurrentScale() {
		mMatrix.getValues(mValues);
		// Reads only the x scale, which matches y because every scale applied here is uniform.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/** 图片比 View 小的方向居中，比 View 大的方向不露边 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		float dx = 0;
		float dy = 0;
		// A dimension no larger than the view is centred; a larger one is shifted only enough to
		// close a gap at an edge.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/** 放大后图片在 direction 方向还有没露出的部分时可以横向移动（ViewPager 据此不翻页） */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
			return false;
		}
		RectF rect = getImageRect();
		if (direction < 0) {
			// The 1 pixel tolerance keeps rounding error from reporting a scrollable edge on a
			// fitted image.
			return rect.left < -1;
		}
		return rect.right > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event so pinches and double taps are recognised alongside the
		// manual panning below.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// 手指数变化后从当前位置重新算移动
			mLastX = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped while more than one finger is down, leaving movement to the
			// pinch.
			if (mScaleDetector.isInProgress() || event.getPointerCount() > 1) {
				break;
			}
			if (mLastX == -1) {
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			}
			// At fitted scale the image does not move, so horizontal drags fall through to the
			// ViewPager through canScrollHorizontally.
			if (getCurrentScale() > mBaseScale * 1.01f) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fixTranslation();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view after the down event.
		return true;
	}
}
