/*
 * ViewPager that advances one page every four seconds once started, wrapping from the last page to
 * the first. A single posted runnable drives it: each run moves the page and re-posts itself, and
 * schedule always removes any pending run before posting, so at most one is queued. Touches pause
 * it between down and up, attaching reschedules, and detaching removes the pending run.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定时自动翻页的 ViewPager（首页 banner）。start() 开始每隔 INTERVAL 翻到下一页，最后一页之后回到第一页；
 * 手指按住时不翻，离开窗口时停下。重复调用 start() 只会重新计时。
 */
public class TimeViewPager extends ViewPager {

	private static final long INTERVAL = 4000;

	/**
	 * Set only by start and never cleared here, so after the first start every reschedule posts
	 * again.
	 */
	private boolean started;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page nothing moves, but the timer keeps running.
			if (adapter != null && adapter.getCount() > 1) {
				int item = getCurrentItem() + 1;
				// Wrapping to 0 is not animated; e.g. with 3 pages, page 2 jumps to 0, while page
				// 0 scrolls smoothly to 1.
				setCurrentItem(item >= adapter.getCount() ? 0 : item, item < adapter.getCount());
			}
			schedule();
		}
	};

	public TimeViewPager(Context context) {
		super(context);
	}

	public TimeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动翻页 */
	public void start() {
		started = true;
		schedule();
	}

	private void schedule() {
		// Removing first keeps a single pending run, so repeated calls only restart the countdown.
		removeCallbacks(next);
		if (started) {
			postDelayed(next, INTERVAL);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Dropping the pending run while a finger is down stops a page change in the middle of
			// a drag.
			removeCallbacks(next);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed the pending run, so reattaching must post it again.
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
