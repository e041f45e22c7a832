/*
 * ScrollView that reports scroll progress to a single listener. Every scroll change fires
 * onScroll, then onTop at offset zero or onBottom when the visible bottom reaches the content's
 * measured height. onScrolled fires once the position has stayed unchanged for a short delay.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 通知滚动位置的 ScrollView：到顶 onTop，到底 onBottom，每次滚动 onScroll，停下来 onScrolled。
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();

		void onScrolled();
	}

	/**
	 * Milliseconds without a new scroll change before onScrolled fires.
	 */
	private static final int IDLE_DELAY = 100;

	private OnScrollListener onScrollListener;
	private View view;

	private final Runnable scrolled = new Runnable() {
		@Override
		public void run() {
			if (onScrollListener != null) {
				onScrollListener.onScrolled();
			}
		}
	};

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 里面的内容 View */
	public View getView() {
		// Refreshes the field on each call, so it reflects the current first child.
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onScroll();
		View content = getView();
		// Top is checked first, so content shorter than the view reports onTop rather than
		// onBottom at offset zero.
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
			onScrollListener.onBottom();
		}
		// 一段时间没有新的滚动就算停下
		removeCallbacks(scrolled);
		// Re-posting on every change debounces: only the last change in a burst is followed by
		// onScrolled.
		postDelayed(scrolled, IDLE_DELAY);
	}
}
