/*
 * ViewGroup that lays its children out at one centre point and, when expanded, spreads them along
 * a circular arc between two angles. The radius is recomputed at every measure from the child
 * count, child size and arc span, and the view is sized as a square fitting that circle plus a
 * child. switchState flips between collapsed and expanded, optionally animating each child between
 * the centre and its arc slot with a staggered delay. Collapsed children are invisible, and the
 * final positions come from onLayout via the requestLayout at the end of each change.
 */
package com.taldenex.tornetra.widget.arcmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.tornetra.sns.R;

/**
 * 扇形排列子 View：展开时子 View 沿 fromDegrees 到 toDegrees 的圆弧排开，收起时全部回到圆心并隐藏。
 * 角度从 x 轴正方向顺时针算（屏幕坐标）。
 */
public class ArcLayout extends ViewGroup {

	private static final int MIN_RADIUS = 100;
	private static final int CHILD_PADDING = 5;
	private static final int DURATION = 300;

	/**
	 * Default arc from 270 to 360 degrees, which with y pointing down runs from straight up to the
	 * right.
	 */
	private float mFromDegrees = 270f;
	private float mToDegrees = 360f;
	private int mChildSize;
	private int mRadius;
	private boolean mExpanded;

	public ArcLayout(Context context) {
		super(context);
		// 48 dp converted to pixels, e.g. 144 at density 3.
		mChildSize = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mChildSize = (int) (48 * getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcLayout, 0, 0);
			mFromDegrees = a.getFloat(R.styleable.ArcLayout_fromDegrees, mFromDegrees);
			mToDegrees = a.getFloat(R.styleable.ArcLayout_toDegrees, mToDegrees);
			// Negative sizes from XML are clamped to 0.
			mChildSize = Math.max(a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, mChildSize), 0);
			a.recycle();
		}
	}

	/** 半径：子 View 沿弧排开不重叠，最小 MIN_RADIUS */
	private int computeRadius() {
		int count = getChildCount();
		if (count < 2) {
			return MIN_RADIUS;
		}
		// Angle between neighbouring children; a zero span gives 0 and falls back to the minimum
		// radius.
		double arc = Math.toRadians(Math.abs(mToDegrees - mFromDegrees)) / (count - 1);
		if (arc <= 0) {
			return MIN_RADIUS;
		}
		// 相邻两个子 View 中心的弦长至少是 childSize + padding
		double radius = (mChildSize + CHILD_PADDING) / 2.0 / Math.sin(arc / 2);
		// E.g. 3 children of 144 px over 90 degrees: arc is pi/4, radius is 74.5 / sin(pi/8),
		// about 194.
		return Math.max((int) radius, MIN_RADIUS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mRadius = computeRadius();
		// Square side covers the radius plus a full child and padding on each side; e.g. radius
		// 194 and child 144 give 686 plus horizontal padding.
		int size = 2 * (mRadius + mChildSize + CHILD_PADDING) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(size, size);
		// Every child is forced to exactly mChildSize in both directions, whatever its own layout
		// params.
		int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	/** 第 index 个子 View 展开时的中心相对圆心的偏移 */
	private int[] arcOffset(int index, int count) {
		// Children are spaced evenly with the first and last on the ends of the arc; e.g. child 1
		// of 3 on 270 to 360 sits at 315 degrees.
		float degrees = count < 2 ? mFromDegrees : mFromDegrees + (mToDegrees - mFromDegrees) * index / (count - 1);
		double rad = Math.toRadians(degrees);
		// Uses mRadius from the last measure, so offsets are valid only after onMeasure has run.
		return new int[] { (int) (mRadius * Math.cos(rad)), (int) (mRadius * Math.sin(rad)) };
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		int half = mChildSize / 2;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Collapsed children are all stacked on the centre.
			int[] offset = mExpanded ? arcOffset(i, count) : new int[] { 0, 0 };
			getChildAt(i).layout(cx + offset[0] - half, cy + offset[1] - half, cx + offset[0] + half,
					cy + offset[1] + half);
		}
	}

	public void setArc(float fromDegrees, float toDegrees) {
		if (mFromDegrees == fromDegrees && mToDegrees == toDegrees) {
			return;
		}
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		requestLayout();
	}

	public void setChildSize(int size) {
		if (mChildSize == size || size < 0) {
			return;
		}
		mChildSize = size;
		requestLayout();
	}

	public int getChildSize() {
		return mChildSize;
	}

	public int getmRadius() {
		return mRadius;
	}

	/** 展开与收起互换；showAnimation 为 true 时子 View 从圆心飞出或飞回圆心 */
	public void switchState(boolean showAnimation) {
		// The new state is decided before the loop but stored only after it, so the animations are
		// built from the current radius and positions.
		final boolean expanding = !mExpanded;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.clearAnimation();
			if (expanding) {
				// Children must be visible before the fly-out starts; hiding on collapse waits for
				// the animation to end.
				child.setVisibility(VISIBLE);
			}
			if (showAnimation) {
				int[] offset = arcOffset(i, count);
				// 展开：摆在弧上、从圆心移过去；收起：摆在圆心、从弧上移回来
				Animation animation = expanding ? new TranslateAnimation(-offset[0], 0, -offset[1], 0)
						: new TranslateAnimation(offset[0], 0, offset[1], 0);
				animation.setDuration(DURATION);
				// Staggered start: with 3 children the delays are 0, 50 and 100 ms.
				animation.setStartOffset(DURATION * i / Math.max(1, count * 2));
				animation.setInterpolator(new DecelerateInterpolator());
				if (!expanding) {
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation a) {
						}

						@Override
						public void onAnimationRepeat(Animation a) {
						}

						@Override
						public void onAnimationEnd(Animation a) {
							// Re-checked at the end because the menu may have been expanded again
							// while this collapse was still running.
							if (!mExpanded) {
								child.setVisibility(INVISIBLE);
							}
						}
					});
				}
				child.startAnimation(animation);
			} else if (!expanding) {
				child.setVisibility(INVISIBLE);
			}
		}
		// Stored before requestLayout so the next layout places children for the new state.
		mExpanded = expanding;
		requestLayout();
	}

	@Override
	public void addView(View child) {
		// 收起时新加的子 View 不显示
		if (!mExpanded) {
			// Keeps the invariant that collapsed children are invisible; only this one-argument
			// addView applies it.
			child.setVisibility(INVISIBLE);
		}
		super.addView(child);
	}
}
