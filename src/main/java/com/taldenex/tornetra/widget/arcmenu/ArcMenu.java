/*
 * An arc-shaped pop-out menu built from the arc_menu layout, with items in an ArcLayout and a hint
 * image in the control area. showArcMenu picks an arc for each side and passes true to
 * switchState. Tapping an item plays a disappear animation on every item, rotates the hint and
 * calls the caller's listener. After the tapped item's animation ends, the item animations are
 * cleared and false is passed to switchState.
 */
package com.taldenex.tornetra.widget.arcmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldenex.tornetra.widget.ArcPopWindow;
import com.tornetra.sns.R;

public class ArcMenu extends RelativeLayout {

	private ArcLayout mArcLayout;

	private ImageView mHintView;

	public ArcMenu(Context context) {
		super(context);
		init(context);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		applyAttrs(attrs);
	}

	public ArcMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		applyAttrs(attrs);
	}

	private void init(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.arc_menu, this);

		mArcLayout = (ArcLayout) findViewById(R.id.item_layout);
		ViewGroup controlLayout = (ViewGroup) findViewById(R.id.control_layout);
		controlLayout.setClickable(true);

		mHintView = (ImageView) findViewById(R.id.control_hint);
	}

	public void showArcMenu(ArcPopWindow.POSITION position) {
		// LEFT sweeps 270 to 360 degrees and RIGHT sweeps 180 to 270; any other position keeps the
		// current arc.
		switch (position) {
		case LEFT:
			setArc(270, 360);
			break;

		case RIGHT:
			setArc(180, 270);
			break;

		default:
			break;
		}

		mArcLayout.switchState(true);
	}

	/**
	 * AttrSet传入的属性
	 * 
	 * @param attrs
	 */
	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.ArcLayout, 0, 0);
			// Indices 0 and 1 of the ArcLayout styleable give the arc, defaulting to 270 and 360
			// degrees. Index 2 gives the item size and falls back to the ArcLayout's current size.
			float fromDegrees = a.getFloat(0, 270f);
			float toDegrees = a.getFloat(1, 360f);
			mArcLayout.setArc(fromDegrees, toDegrees);

			// child size
			final int defaultChildSize = mArcLayout.getChildSize();
			int childSize = a.getDimensionPixelSize(2, defaultChildSize);
			mArcLayout.setChildSize(childSize);

			a.recycle();
		}
	}

	/**
	 * 添加一个item按钮，并且设置点击事件
	 * 
	 * @param v
	 * @param listener
	 */
	public void addItem(View v, OnClickListener listener) {
		mArcLayout.addView(v);
		// Wraps the caller's listener, so each tap also runs the menu's dismiss animation.
		v.setOnClickListener(getItemClickListener(listener));
	}

	/**
	 * 设置展开角度
	 * 
	 * @param fromDegrees
	 * @param toDegrees
	 */
	public void setArc(float fromDegrees, float toDegrees) {
		mArcLayout.setArc(fromDegrees, toDegrees);
	}

	/**
	 * 添加item的点击事件，传入用户的点击事件
	 * 
	 * @param listener
	 *            用户传入的点击的事件
	 */
	private OnClickListener getItemClickListener(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View viewClicked) {
				// The tapped item grows to twice its size while fading out over 400 ms, and only
				// the end of its animation triggers the cleanup.
				final Animation animation = bindItemAnimation(viewClicked,
						true, 400);
				animation.setAnimationListener(new Animation.AnimationListener() {
					

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {

						// Posting defers the cleanup until this callback has returned, so
						// animations are cleared outside the animation's own end handling.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								itemDidDisappear();
							}
						}, 0);

					}
				});

				final int itemCount = mArcLayout.getChildCount();
				// Every other item shrinks to nothing and fades out over 300 ms, finishing before
				// the tapped one.
				for (int i = 0; i < itemCount; i++) {
					View item = mArcLayout.getChildAt(i);
					if (viewClicked != item) {
						bindItemAnimation(item, false, 300);
					}
				}

				// setAnimation only attaches the animations, so the layout is invalidated to
				// redraw the items and start them.
				mArcLayout.invalidate();
				mHintView.startAnimation(createHintSwitchAnimation(true));
				// The caller's listener runs immediately, before the animations end and before the
				// cleanup.
				if (listener != null) {
					listener.onClick(viewClicked);
				}
			}
		};

	}

	/**
	 * 对item控制透明度以及动画
	 * 
	 * @param child
	 * @param isClicked
	 *            是否是点击的
	 * @param duration
	 */
	private Animation bindItemAnimation(final View child,
			final boolean isClicked, final long duration) {
		final Animation animation = createItemDisapperAnimation(duration,
				isClicked);
		child.setAnimation(animation);
		return animation;
	}

	/**
	 * 按钮消失后清除动画并收起menu
	 */
	private void itemDidDisappear() {
		final int itemCount = mArcLayout.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View item = mArcLayout.getChildAt(i);
			item.clearAnimation();
		}

		// Clearing the animations first drops the fill-after end state that kept the items faded
		// out.
		mArcLayout.switchState(false);
	}

	/**
	 * 按钮透明度 和 缩放
	 * 
	 * @param duration
	 *            动画的持续时间
	 * @param isClicked
	 *            是否是点击的
	 */
	private static Animation createItemDisapperAnimation(final long duration,
			final boolean isClicked) {
		AnimationSet animationSet = new AnimationSet(true);
		// Scales about the view's center, to 2.0 for the tapped item and to 0 for the others.
		animationSet
				.addAnimation(new ScaleAnimation(1.0f, isClicked ? 2.0f : 0.0f,
						1.0f, isClicked ? 2.0f : 0.0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// Fill-after holds each item at its invisible final frame until itemDidDisappear clears
		// it.
		animationSet.setFillAfter(true);
		return animationSet;
	}

	private static Animation createHintSwitchAnimation(boolean expanded) {
		// When expanded is true, the hint turns from 45 to 0 degrees about its center in 100 ms;
		// when it is false, the hint turns from 0 to 45.
		Animation animation = new RotateAnimation(expanded ? 45 : 0,
				expanded ? 0 : 45, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}

	
	public int getRadiu(){
		return mArcLayout.getmRadius();
	}
	
}
