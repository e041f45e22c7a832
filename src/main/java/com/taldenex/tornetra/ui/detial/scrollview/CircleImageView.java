/*
 * Draws its image as a center-cropped circle filling the smaller side of the padded view area,
 * with an optional ring around it. The constructor reads border_width and border_color from XML
 * attributes. onDraw converts the current drawable to a Bitmap, reusing the last one while the
 * drawable is unchanged. It then builds a scaled, centered BitmapShader, fills the inner circle
 * and strokes the ring.
 */
package com.taldenex.tornetra.ui.detial.scrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornetra.sns.R;

/**
 * 圆形头像：图片按中心裁成圆形，外面一圈 border_width 宽、border_color 色的边。
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private int mBorderWidth;
	private int mBorderColor = Color.WHITE;
	private Drawable mLastDrawable;
	private Bitmap mLastBitmap;

	/**
	 * Created in code, the border width stays 0, so no ring is drawn.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, which report -1, are rendered into a 1×1 bitmap.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// 同一张图不重复转成 Bitmap
		if (drawable != mLastDrawable) {
			mLastDrawable = drawable;
			mLastBitmap = toBitmap(drawable);
		}
		Bitmap bitmap = mLastBitmap;
		// A BitmapDrawable may hold no bitmap; nothing is drawn then.
		if (bitmap == null) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		// inner is the image radius inside the ring: a 100×80 view with a 4px border gives radius
		// 40 and inner 36.
		float inner = radius - mBorderWidth;
		// 按中心裁剪，短边铺满圆
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		// For a 300×200 bitmap and inner 36, scale is max(72/300, 72/200) = 0.36, so the 200-pixel
		// side exactly spans the 72-pixel circle.
		mShaderMatrix.setScale(scale, scale);
		// Moves the scaled image so its center lands on the circle's center; at 0.36 the 300-pixel
		// side becomes 108 wide and is shifted 54 left of cx.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centered on its path, so a path at radius minus half the width keeps the
			// whole ring between inner and radius.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
