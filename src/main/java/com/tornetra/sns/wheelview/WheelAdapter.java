package com.tornetra.sns.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return 所包含元素的总数
	 */
	public int getItemsCount();

	/**
	 * Get a wheel item by index. wheel项,由索引访问.
	 * 
	 * @param index
	 *            the item index.属性索引
	 * @return 属性项目的内容
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length. Marks layout width
	 * 
	 * @return the maximum length of item texts or -1 if there is no any items
	 *         in the wheel.属性或项目最大的长短标志着布局宽度
	 */
	public int getMaximumLength();
}
