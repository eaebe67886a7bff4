/*
 * Callback that receives a WheelView with its previous and new integer values.
 */
package com.tallalia.integralmall.customerview.widget;

/**
 * 滚轮值的监听接口，可供使用
 */
public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
