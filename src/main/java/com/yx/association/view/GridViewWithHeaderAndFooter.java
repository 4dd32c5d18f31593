package com.yx.association.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部和尾部的GridView。头部、尾部各占整行；条目点击、长按回调中的position是数据适配器中的位置，
 * 不含头部。头部和尾部须在setAdapter之前加入。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * Headers and footers are read at every count, so they must be added before setAdapter.
	 */
	private List<FullWidthLayout> headers = new ArrayList<FullWidthLayout>();
	private List<FullWidthLayout> footers = new ArrayList<FullWidthLayout>();

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		headers.add(new FullWidthLayout(v));
	}

	public void addFooterView(View v) {
		footers.add(new FullWidthLayout(v));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new HeaderFooterAdapter(adapter));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, with 1 header and 3 columns, grid position 3 is data item 0. Cells
				// that are not data items are disabled, so they do not reach here.
				listener.onItemClick(parent, view, position - headerCells(), id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(parent, view, position - headerCells(), id);
			}
		});
	}

	/** Columns as laid out; 1 before the first measure. */
	private int columns() {
		// A column count below 1 is taken as 1, so the divisions and products below stay valid.
		return Math.max(1, getNumColumns());
	}

	private int headerCells() {
		return headers.size() * columns();
	}

	/**
	 * Holds a header or footer and measures it across the grid's whole width, so it spills over
	 * the row's other cells, which are invisible placeholders.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(View child) {
			super(GridViewWithHeaderAndFooter.this.getContext());
			addView(child);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
			// The grid's width inside its padding.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * An empty cell beside a header or footer. GridView starts the next row below a row's last
	 * cell, so the placeholder takes the height of the header in its row (measured just before it).
	 */
	private static class Placeholder extends View {
		private View twin;

		Placeholder(Context context, View twin) {
			super(context);
			this.twin = twin;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// GridView measures the row's header before this cell, so its height is already known.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), twin.getMeasuredHeight());
		}
	}

	/**
	 * Cells in order: a row per header (the header, then placeholders), the data items, invisible
	 * cells that fill the last item row when footers follow, and a row per footer.
	 */
	private class HeaderFooterAdapter implements ListAdapter {
		private ListAdapter adapter;

		HeaderFooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		private int fillCells() {
			int n = columns();
			// For example, 7 items in 3 columns give (3 - 1) % 3 = 2 fill cells, and 6 items give
			// 0. With no footers the last row may stay short.
			return footers.isEmpty() ? 0 : (n - adapter.getCount() % n) % n;
		}

		/** The position in the data adapter, or -1 for a header, footer or filling cell. */
		private int itemPosition(int position) {
			int p = position - headerCells();
			return p >= 0 && p < adapter.getCount() ? p : -1;
		}

		@Override
		public int getCount() {
			// For example, 1 header, 1 footer, 3 columns and 7 items give 2 * 3 + 7 + 2 = 15.
			return (headers.size() + footers.size()) * columns() + adapter.getCount() + fillCells();
		}

		@Override
		public Object getItem(int position) {
			int p = itemPosition(position);
			return p == -1 ? null : adapter.getItem(p);
		}

		@Override
		public long getItemId(int position) {
			int p = itemPosition(position);
			return p == -1 ? -1 : adapter.getItemId(p);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = itemPosition(position);
			if (p != -1) {
				return adapter.getView(p, convertView, parent);
			}
			int n = columns();
			int headerCells = headerCells();
			if (position < headerCells) {
				// Column 0 holds the header itself, and the rest of its row holds placeholders.
				return fixedCell(headers.get(position / n), position % n, parent);
			}
			// Index among the footer cells, counted after the items and the fill cells.
			int footer = position - headerCells - adapter.getCount() - fillCells();
			if (footer >= 0) {
				return fixedCell(footers.get(footer / n), footer % n, parent);
			}
			// A filling cell: an invisible copy of the last item keeps the row's height.
			View filler = adapter.getView(adapter.getCount() - 1, null, parent);
			filler.setVisibility(INVISIBLE);
			return filler;
		}

		private View fixedCell(FullWidthLayout layout, int column, ViewGroup parent) {
			return column == 0 ? layout : new Placeholder(parent.getContext(), layout);
		}

		@Override
		public int getItemViewType(int position) {
			int p = itemPosition(position);
			if (p != -1) {
				return adapter.getItemViewType(p);
			}
			int footer = position - headerCells() - adapter.getCount() - fillCells();
			boolean firstColumn = position < headerCells() ? position % columns() == 0
					: footer >= 0 && footer % columns() == 0;
			// Headers and footers are kept, never recycled; other cells are made anew.
			return firstColumn ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public int getViewTypeCount() {
			// The two special view types are negative and need no slot in this count.
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			// Empty only when there are no headers, footers or items.
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header, footer, placeholder and fill cells are disabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = itemPosition(position);
			return p != -1 && adapter.isEnabled(p);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Change notices come from the wrapped adapter, so the grid recomputes the count,
			// including fill cells.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
