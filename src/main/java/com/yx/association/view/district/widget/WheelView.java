package com.yx.association.view.district.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.yx.association.R;
import com.yx.association.view.district.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列适配器的条目，中间一行为当前条目。拖动、抛动后停在最近的条目上；点击条目通知点击监听。
 * 当前条目每变一次，变化监听收到 onChanged(wheel, 新条目, 旧条目, 本view的id)。
 */
public class WheelView extends View {

	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** How far the items are dragged from their rest place, in pixels; down is positive. */
	private int scrollingOffset = 0;
	/** The item views from firstItem on, drawn by this view but not its children. */
	private LinearLayout itemsLayout;
	private int firstItem;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean scrolling;
	private boolean justifying;
	private boolean touching;
	private Paint linePaint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint.setColor(getResources().getColor(R.color.wheel_line));
		linePaint.setStrokeWidth(getResources().getDimension(R.dimen.wheel_line_width));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!scrolling) {
					int item = currentItem + Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
					if (item >= 0 && item < getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, item);
						}
					}
				}
				return true;
			}
		});
	}

	/**
	 * A new adapter starts at its first item; the changing listeners are not told.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		currentItem = 0;
		scrollingOffset = 0;
		itemsLayout.removeAllViews();
		requestLayout();
		invalidate();
	}

	/**
	 * How many rows show; the wheel's wrap_content height is this many item heights.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the middle row and tells the changing listeners. An index outside the adapter is
	 * ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, currentItem, old, getId());
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		return itemsLayout.getChildCount() == 0 ? 1 : Math.max(1, itemsLayout.getChildAt(0).getMeasuredHeight());
	}

	/**
	 * Fills itemsLayout with the views around the current item (empty views past either end),
	 * reusing the views it held, and lays it out at the given width.
	 */
	private void buildItems(int width) {
		if (viewAdapter == null) {
			return;
		}
		List<View> cache = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			cache.add(itemsLayout.getChildAt(i));
		}
		itemsLayout.removeAllViews();
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			View cached = cache.isEmpty() ? null : cache.remove(0);
			itemsLayout.addView(i >= 0 && i < getItemsCount()
					? viewAdapter.getItem(i, cached, itemsLayout)
					: viewAdapter.getEmptyItem(cached, itemsLayout));
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		buildItems(width);
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		buildItems(getWidth());
		int itemHeight = getItemHeight();
		// The current item's centre goes to the view's centre, moved by the drag.
		float top = (currentItem - firstItem) * itemHeight + (itemHeight - getHeight()) / 2f;
		canvas.save();
		canvas.translate(0, scrollingOffset - top);
		itemsLayout.draw(canvas);
		canvas.restore();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			touching = true;
			scroller.forceFinished(true);
			justifying = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}
		gestureDetector.onTouchEvent(event);
		if (!touching && scrolling && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels. Each time the drag passes half an item the next item
	 * becomes current; at either end the wheel goes no further than half an item.
	 */
	void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int pos = currentItem - Math.round((float) scrollingOffset / itemHeight);
		pos = Math.max(0, Math.min(count - 1, pos));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		setCurrentItem(pos);
		int limit = itemHeight / 2;
		if ((pos == 0 && scrollingOffset > limit) || (pos == count - 1 && scrollingOffset < -limit)) {
			scrollingOffset = scrollingOffset > 0 ? limit : -limit;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Scrolls the current item back to the middle. */
	private void justify() {
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling || touching) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
		} else if (!justifying) {
			justify();
		} else {
			scrolling = false;
			justifying = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
