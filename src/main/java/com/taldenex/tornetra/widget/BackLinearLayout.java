/*
 * A LinearLayout that inflates a header holding tips text and an arrow, adds it, and hides it with
 * a negative top padding equal to the header's measured height. The header is revealed by
 * animating the top padding: scrollToAnimation, setHeightAnimation and startStretchAnimation start
 * the shared Scroller, and computeScroll writes each scroller Y into setPadding while the scroll
 * runs. The overridden setPadding tracks which way the padding moves and rotates the arrow 180
 * degrees when it rises above zero, then back when it falls below zero.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taldenex.tornetra.util.UIUtils;
import com.tornetra.sns.R;

/**
 * 侧滑back view
 * 
 */
public class BackLinearLayout extends LinearLayout {

	private LinearLayout mHeaderView;

	private TextView tipsTextview;
	private ImageView arrowImageView;
	// 释放上屏时候需要反转的箭头
	private boolean arrowIsDown = true;

	// 动画
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	// 防止在下拉时从down转变为up
	private int prevTop = 0;

	/**
	 * Top padding of -headContentHeight hides the header fully, and 0 shows all of it.
	 */
	private int headContentHeight;

	private static final int SCROLL_DURATION = 400; // scroll back duration

	// 用于滑动效果
	private Scroller mScroller;
	private final Context context;
	
	/**
	 * 0 after scrollToAnimation, 1 after startStretchAnimation.
	 */
	private int animationType = 0;
	
	private final int SCROLL_DURATION_STRETCH = 500;

	public BackLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BackLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundColor(getResources().getColor(R.color.bg));
		setGravity(Gravity.CENTER);
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_detail_back_view, null);
		mScroller = new Scroller(context);

		tipsTextview = (TextView) mHeaderView
				.findViewById(R.id.head_tipsTextView);
		arrowImageView = (ImageView) mHeaderView
				.findViewById(R.id.head_arrowImageView);

		tipsTextview.setText("");

		// 测量header View，用来获取宽度和高度
		UIUtils.MeasureView(mHeaderView);
		headContentHeight = mHeaderView.getMeasuredHeight();
		// 将刚才的布局加入
		addView(mHeaderView);
		// 隐藏头拉刷新View；负数的取值是由后面header的下拉，移动的高度决定的
		setPadding(0, -1 * headContentHeight, 0, 0);

		// Both rotations pivot on the image centre, and fillAfter keeps the arrow in its end pose
		// after the 100 ms run.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);
	}
	
	public int getHeadContentHeight(){
		return headContentHeight;
	}

	/**
	 * Called while drawing. While the scroller is still running, each frame's Y becomes the top
	 * padding, and invalidate() asks for another frame, until computeScrollOffset returns false.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setPadding(0, mScroller.getCurrY(), 0, 0);
			invalidate();
		}
		super.computeScroll();
	}
	
	/**
	 * 滑动到什么位置
	 * @param startY
	 * @param Stopy
	 * @param time
	 */
	public void scrollToAnimation(int startY, int Stopy,int time){
		// A negative start is rejected, so a scroll that begins from a partly hidden header does
		// nothing, while a negative target is clamped to 0. Example: startY 120 and Stopy -30
		// scroll from 120 to 0 over time ms.
		if(startY < 0){
			return;
		}
		if (Stopy < 0) {
			Stopy = 0;
		}
		this.animationType = 0;
		mScroller.startScroll(0, startY, 0 , Stopy - startY, time);
		invalidate();
	}

	/**
	 * 滑动到什么位置
	 * 
	 * @param startY
	 * @param Stopy
	 */
	public void scrollToAnimation(int startY, int Stopy) {
		scrollToAnimation(startY, Stopy, SCROLL_DURATION);
	}

	/**
	 * 设置顶部高度
	 * @param top
	 */
	public void setHeightAnimation(int top){
		// Scrolls from the current padding to top - headContentHeight. Example: with a header of
		// 80, padding 0 and top 30, dy = 0 - 80 + 30 = -50, ending at -50 so that 30 px of the
		// header remain visible.
		mScroller.startScroll(0, getPaddingTop(), 0,
				-getPaddingTop() - headContentHeight + top, SCROLL_DURATION);
		invalidate();
	}
	
	/**
	 * 拉伸动画，从paddingTop滑动到paddingTop2
	 */
	public void startStretchAnimation(int paddingTop,int paddingTop2){
		// Unlike scrollToAnimation, there is no clamping here: negative values go straight to the
		// scroller, and the scroll runs for 800 ms.
		this.animationType = 1;
		mScroller.startScroll(0, paddingTop, 0,
				paddingTop2 - paddingTop , 800);
		invalidate();
	}
	

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// arrowImageView is null until init assigns it, so this check covers any padding call made
		// before then.
		if (arrowImageView != null) {
			// Example: padding going 5→12 while the arrow points down starts the -180° turn, and
			// 12→-3 with the arrow up reverses it. Moves that stay on one side of zero do nothing,
			// and arrowIsDown stops a flip from replaying.
			if (arrowIsDown && prevTop < top && top > 0) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);
				arrowIsDown = false;
			} else if (!arrowIsDown && prevTop > top && top < 0) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				arrowIsDown = true;
			}
		}
		// Updated on every call, including each scroller frame, so direction is always measured
		// against the previous padding.
		prevTop = top;
	}
}
