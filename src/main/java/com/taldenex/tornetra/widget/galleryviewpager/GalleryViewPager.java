/*
 * ViewPager that catches the IllegalArgumentException the support ViewPager can throw while
 * handling multi-touch events, treating that event as not handled. Horizontal drags on a zoomed
 * page are left to the child through ViewPager's canScrollHorizontally check.
 */
package com.taldenex.tornetra.widget.galleryviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的 ViewPager。放大的 TouchImageView 还能横向移动时，滑动交给图片（ViewPager 通过
 * canScrollHorizontally 询问子 View）；双指缩放时 ViewPager 偶发的 pointerIndex 异常在这里吞掉。
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// On the exception the event is not intercepted, so the child image keeps receiving
			// the gesture.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
