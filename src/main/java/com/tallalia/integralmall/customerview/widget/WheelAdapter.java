package com.tallalia.integralmall.customerview.widget;

/**
 *
 * 不可动态改变的滚轮适配接口
 */
public interface WheelAdapter {

	/**
	 * 获取item数量
	 *
	 */
	public int getItemsCount();

	/**
	 * 获取item
	 *
	 * @param index item的位置
	 * @return 当前item显示的字字符串
	 */
	public String getItem(int index);

	/**
	 *
	 * @return 适配器中item的最大长度
	 */
	public int getMaximumLength();
}
