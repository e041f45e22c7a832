/*
 * ScrollView that reports each scroll offset and each downward scroll that reaches the bottom of
 * its first child. When a criticalHeight is set, releasing a touch with that boundary in the upper
 * half of the screen smooth-scrolls to it. isAnimation stays true from that snap until the scroll
 * lands on the target or a timeout passes, whichever comes first. The endAnimation runnable is the
 * only place the flag is cleared, whether it runs directly or posted.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以嵌套的 ScrollView：滚动时把 scrollY 交给 OnScroll，滚到底时通知 OnScrollToBottom。
 * criticalHeight 是详情和相关内容的分界：松手时相关内容已露出大半屏，就自己滚到分界处，滚动期间 IsAnimation() 为 true。
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void OnScroll(int y);

		void OnScrollToBottom();
	}

	private static final int ANIMATION_TIMEOUT = 600;

	private OnScrollListener onScrollListener;
	private int criticalHeight;
	private boolean isAnimation;
	/**
	 * -1 means no snap is running; a real target is always positive because snapping needs
	 * criticalHeight above zero.
	 */
	private int animationTarget = -1;

	private final Runnable endAnimation = new Runnable() {
		@Override
		public void run() {
			isAnimation = false;
			animationTarget = -1;
		}
	};

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void setCriticalHeight(int criticalHeight) {
		this.criticalHeight = criticalHeight;
	}

	/** 自己的吸附滚动是否在进行 */
	public boolean IsAnimation() {
		return isAnimation;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Landing exactly on the target ends the snap at once and drops the pending timeout.
		if (isAnimation && t == animationTarget) {
			removeCallbacks(endAnimation);
			endAnimation.run();
		}
		if (onScrollListener != null) {
			onScrollListener.OnScroll(t);
			View child = getChildAt(0);
			// Only downward movement (t > oldt) counts, so scrolling up near the bottom does not
			// repeat the callback.
			if (child != null && t > oldt && t + getHeight() >= child.getMeasuredHeight()) {
				onScrollListener.OnScrollToBottom();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && criticalHeight > 0) {
			int y = getScrollY();
			// 分界线在屏幕上半部：吸附到相关内容的顶部
			if (y < criticalHeight && y + getHeight() / 2 > criticalHeight) {
				isAnimation = true;
				animationTarget = criticalHeight;
				smoothScrollTo(0, criticalHeight);
				removeCallbacks(endAnimation);
				// The timeout clears the flag even when the scroll never reaches the target
				// exactly, for example when the content is too short.
				postDelayed(endAnimation, ANIMATION_TIMEOUT);
			}
		}
		return handled;
	}
}
