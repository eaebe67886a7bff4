/*
 * Vertical picker view that draws a window of item views around the current item, lets the user
 * drag through items and settles on the nearest one on release. Items come from a
 * WheelViewAdapter, which is asked for a view per visible index on every draw; those views are
 * laid out in an offscreen LinearLayout and drawn through it. Dragging accumulates a pixel offset,
 * doScroll turns whole item heights of it into changes of currentItem through setCurrentItem, and
 * the rest shifts the drawing. Changing the adapter or its data resets the offset and the cached
 * item height.
 */
package com.tallalia.integralmall.customerview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalia.integralmall.customerview.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动换项，松手停在最近的一项，中间两条线之间的是当前项
 */
public class WheelView extends View {

	/** 没有数据时每项的默认高度 dp */
	private static final int DEF_ITEM_HEIGHT = 40;

	/**
	 * Null means no items; count checks go through getItemsCount, which then returns 0.
	 */
	private WheelViewAdapter viewAdapter;
	/**
	 * Kept within 0..count-1 by setCurrentItem and refresh while there are items, and 0 when
	 * empty.
	 */
	private int currentItem = 0;
	/**
	 * The measured height is this many item heights, e.g. 5 x 40 px = 200 px.
	 */
	private int visibleItems = 5;
	/**
	 * Cached height of one item in pixels; 0 means not measured yet, getItemHeight fills it on
	 * demand and refresh zeroes it when the data changes.
	 */
	private int itemHeight = 0;

	/** 放要画出来的几项 */
	private LinearLayout itemsLayout;
	private Paint linePaint;

	/**
	 * Minimum drag in pixels before a move counts as a scroll, so small finger jitter during a tap
	 * does not change the item.
	 */
	private int touchSlop;
	/**
	 * Where the touch began, used only for the slop test.
	 */
	private float downY;
	/**
	 * The point up to which movement has already been added to scrollingOffset.
	 */
	private float lastY;
	/**
	 * Set once a move passes the slop, cleared on up or cancel.
	 */
	private boolean scrolling;
	/** 拖动中当前项偏离中间的距离，向下为正 */
	private int scrollingOffset;

	/**
	 * Each listener is told the old and new index whenever setCurrentItem changes the current
	 * item.
	 */
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	/**
	 * Any data change from the adapter goes through refresh, which clamps the current item and
	 * forces a new measure.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}

		@Override
		public void onInvalidated() {
			refresh();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The line width of 2 is in pixels, not dp.
	 */
	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(0xFFBBBBBB);
		linePaint.setStrokeWidth(2);
	}

	/**
	 * The observer moves from the old adapter to the new one, so the wheel stops reacting to an
	 * adapter it no longer shows; refresh then clamps currentItem to the new count.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		refresh();
	}

	/**
	 * 用字符串适配器，每项显示成居中的文字
	 */
	public void setAdapter(final WheelAdapter adapter) {
		// The wrapper builds a new centered TextView on each call and ignores cachedView. Its
		// observer methods are empty, so changes inside the wrapped adapter never trigger refresh.
		setViewAdapter(adapter == null ? null : new WheelViewAdapter() {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				TextView text = new TextView(getContext());
				text.setGravity(Gravity.CENTER);
				text.setText(adapter.getItem(index));
				return text;
			}

			@Override
			public View getEmptyItem(View cachedView, ViewGroup parent) {
				// Null here makes getItemView fall back to a blank View for positions before the
				// first or after the last item.
				return null;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
		});
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第 index 项（超出范围时取最近的一项），变化时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		// With no items the call returns before touching currentItem or the offset.
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamps the index, e.g. with 5 items 7 becomes 4 and -2 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		// The offset is reset even when the index stays the same, so the wheel snaps back to
		// center; doScroll writes its own remainder back right after calling this.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		// Redraws in every case because the offset may have changed.
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 数据变了：当前项放回范围内，重新量高度 */
	private void refresh() {
		int count = getItemsCount();
		// Keeps the selection if it is still in range, otherwise moves to the last item, e.g. 9
		// becomes 3 once the data shrinks to 4 items. Listeners are not told about this change.
		currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
		scrollingOffset = 0;
		// Zeroing the cache makes the next getItemHeight measure item 0 of the new data.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Returns the adapter's view for a valid index, the adapter's empty item for any other index,
	 * and a plain View if either is null, so callers never get null. No cached view is passed in,
	 * so the adapter has none to reuse.
	 */
	private View getItemView(int index) {
		View view = null;
		if (index >= 0 && index < getItemsCount()) {
			view = viewAdapter.getItem(index, null, itemsLayout);
		} else if (viewAdapter != null) {
			view = viewAdapter.getEmptyItem(null, itemsLayout);
		}
		return view != null ? view : new View(getContext());
	}

	/**
	 * Measures item 0 unconstrained and uses its height for every row; with no items, or a
	 * measured height of 0, it falls back to 40 dp in pixels, e.g. 120 px at density 3.
	 */
	private int getItemHeight() {
		if (itemHeight == 0) {
			if (getItemsCount() > 0) {
				View view = getItemView(0);
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				itemHeight = (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// One view per item is built and measured here, so the cost grows with the item count.
			for (int i = 0; i < getItemsCount(); i++) {
				View view = getItemView(i);
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		width = Math.max(width, getSuggestedMinimumWidth());
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Rebuilds the item layout on every draw with indices currentItem-half through
	 * currentItem+half, e.g. 7 views when 5 are visible and half is 3, with indices outside the
	 * data drawn blank.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		// 当前项上下各多画一项，拖动时露出来
		int half = visibleItems / 2 + 1;
		// Old views are removed first, so the layout holds only this frame's window.
		itemsLayout.removeAllViews();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			itemsLayout.addView(getItemView(i), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, h));
		}
		// The layout is never attached to a window, so it is measured and laid out by hand before
		// drawing; its height comes to (2*half+1)*h.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
		// Top of the center slot, e.g. a height of 200 and h of 40 give 80, with the lines at 80
		// and 120.
		int center = (getHeight() - h) / 2;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		// Slot 0 holds index currentItem-half, so shifting by -half*h puts the current item at
		// center; scrollingOffset then moves it, e.g. +15 draws it 15 px lower.
		canvas.translate(0, center + scrollingOffset - half * h);
		itemsLayout.draw(canvas);
		canvas.restore();
		// The lines are drawn after restore, so they are not shifted and stay fixed at the edges
		// of the center slot.
		canvas.drawLine(0, center, getWidth(), center, linePaint);
		canvas.drawLine(0, center + h, getWidth(), center + h, linePaint);
	}

	/**
	 * Returns true in every case so this view keeps getting the rest of the gesture, and swallows
	 * touches while disabled or empty.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			if (getParent() != null) {
				// Asks ancestors not to take over the gesture, so vertical drags move the wheel
				// rather than an enclosing scroll container.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolling starts only once the finger is more than touchSlop away from downY.
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				scrolling = true;
			}
			if (scrolling) {
				// Only whole pixels are applied, and lastY advances by exactly that amount, so the
				// fraction carries into the next move, e.g. from lastY 100 a move to 103.7 applies
				// 3 and sets lastY to 103.
				int delta = (int) (event.getY() - lastY);
				if (delta != 0) {
					doScroll(delta);
					lastY += delta;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap without a drag leaves scrolling false, so it never changes the item.
			if (scrolling) {
				scrolling = false;
				// 停在离中间最近的一项
				int h = getItemHeight();
				int index = currentItem;
				// Picks the nearest item: with h 40, an offset of 25 (items dragged down past half
				// a row) selects the item above, -25 the item below, and -20..20 keeps the current
				// one; setCurrentItem then zeroes the offset.
				if (scrollingOffset > h / 2) {
					index--;
				} else if (scrollingOffset < -h / 2) {
					index++;
				}
				setCurrentItem(index);
			}
			break;
		}
		return true;
	}

	/** 拖动 delta 像素：每满一项高度就换一项，到头后不再移动 */
	private void doScroll(int delta) {
		// Whole item heights of offset become an index change, e.g. with h 40, current 5 and
		// offset 95, 95/40 = 2 gives index 3 and a rest of 95 - 80 = 15. Division truncates toward
		// zero, so -95 gives index 7 and a rest of -15.
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		int index = currentItem - scrollingOffset / h;
		// When clamped at an end, the rest keeps the extra distance, which the check below then
		// drops.
		index = Math.max(0, Math.min(index, count - 1));
		int offset = scrollingOffset - (currentItem - index) * h;
		// setCurrentItem zeroes the offset and fires listeners, so the rest is written back after
		// it.
		setCurrentItem(index);
		scrollingOffset = offset;
		// A downward pull at the first item and an upward push at the last are discarded, so the
		// wheel does not move past its ends.
		if ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}
}
