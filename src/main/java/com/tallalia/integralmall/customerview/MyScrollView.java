/*
 * Forwards each scroll change of a ScrollView to one optional listener, passing only the new
 * vertical offset.
 */
package com.tallalia.integralmall.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置回调出去的 ScrollView
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new listener replaces the old one; null turns the callback off.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The listener runs after the parent's own handling and receives t, the new scroll Y in
		// pixels.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	/**
	 * 滚动回调，scrollY 为纵向滚动的距离
	 */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
