package com.tornetra.sns.wheelview;

/**
 * 可滚动对象变化事件监听器接口。滚动组件发生变化时，会触发onChanged(WheelView,int,int)事件。
 */
public interface OnWheelChangedListener {
	/**
	 * 触发onChanged(WheelView wheel, int oldValue, int newValue)事件
	 * 
	 * @param wheel
	 *            可滚动的对象
	 * @param oldValue
	 *            以前的值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
