package com.tornetra.sns.wheelview;

/**
 * The interface Modifications used to listen to the user's current actions
 * while scrolling the wheel. When a user starts to scroll the wheel, every
 * dragging for the scroll wheel, method
 * {@link OnWheelScrollListener#onScrollingStarted(WheelView)} event fires.
 * And when the wheel stops, acceleratingly for the scroll wheel,
 * {@link OnWheelScrollListener#onScrollingFinished(WheelView)} method is
 * used to notify a user.
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * 
	 * @param wheel
	 *            可滚动组件的实例
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束。
	 * 
	 * @param wheel
	 *            可滚动组件的实例
	 */
	void onScrollingFinished(WheelView wheel);

}
