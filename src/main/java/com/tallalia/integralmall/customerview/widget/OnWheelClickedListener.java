/*
 * Callback that receives the WheelView and the index of the clicked item.
 */
package com.tallalia.integralmall.customerview.widget;

/**
 *
 * 滚轮被点击事件监听
 */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
