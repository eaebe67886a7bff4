/*
 * Callback pair that reports when scrolling of a WheelView starts and when it finishes.
 */
package com.tallalia.integralmall.customerview.widget;

/**
 *
 * 滚轮被滚动事件监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
