/*
 * Shows a ListView whose sections each start with a header, and keeps the current section's header
 * pinned to the top of the list. WrapperAdapter stacks a header above every row that starts a
 * section. dispatchDraw then paints a separate copy of the current header over the list, shifting
 * it up as the next section's first row arrives. Both paths rely on isFirstOfSection, which
 * compares getHeaderId of neighbouring positions, so rows of one section must be adjacent and
 * share an id. The pinned view and its id are cached between draws and reset whenever an adapter
 * is set.
 */
package com.taldenex.tornetra.widget.stickylistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tornetra.sns.R;

/**
 * 分组头悬停的ListView。每组第一行的上方带这一组的头；当前最上面一组的头固定画在列表顶部，
 * 下一组的头到达时把它往上推。分组头放在行里，不单占一行，所以 onItemClick 的 position 就是适配器的位置。
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Delegate that supplies rows, header ids and header views; it is null after a plain
	 * ListAdapter is set, which switches off the pinned header.
	 */
	private StickyListHeadersAdapter mAdapter;
	private boolean mHasStickyHeaders = true;
	private boolean mDrawingListUnderStickyHeader = true;
	/**
	 * Cached pinned header, rebuilt only when the header id of the first visible row changes.
	 */
	private View mStickyHeader;
	/**
	 * Long.MIN_VALUE marks that no pinned header has been built yet.
	 */
	private long mStickyHeaderId = Long.MIN_VALUE;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyListHeadersListView);
		mHasStickyHeaders = a.getBoolean(R.styleable.StickyListHeadersListView_hasStickyHeaders, true);
		mDrawingListUnderStickyHeader = a.getBoolean(
				R.styleable.StickyListHeadersListView_isDrawingListUnderStickyHeader, true);
		a.recycle();
	}

	/**
	 * Clearing the cache here stops a header view from the previous adapter being drawn over the
	 * new data.
	 */
	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mStickyHeader = null;
		mStickyHeaderId = Long.MIN_VALUE;
		super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Sends section adapters to the typed overload, so their rows are still wrapped when the
		// caller holds them as a ListAdapter.
		if (adapter instanceof StickyListHeadersAdapter) {
			setAdapter((StickyListHeadersAdapter) adapter);
		} else {
			mAdapter = null;
			mStickyHeader = null;
			super.setAdapter(adapter);
		}
	}

	/** position 是不是这一组的第一行 */
	private boolean isFirstOfSection(int position) {
		// Example: header ids 5, 5, 7 at positions 0 to 2 make positions 0 and 2 the section
		// starts.
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private void measureHeader(View header) {
		if (header.getLayoutParams() == null) {
			header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// The header is measured to the width inside the padding and at its natural height, and
		// laid out at the origin because dispatchDraw positions it by translating the canvas.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mHasStickyHeaders || mAdapter == null || getChildCount() == 0) {
			return;
		}
		// Subtracting the ListView's own header views turns the first visible child into an
		// adapter position; while such a header view is on top this goes negative and nothing is
		// drawn.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mAdapter.getCount()) {
			return;
		}
		View firstChild = getChildAt(0);
		// 第一行的头整个露出来时不用再画悬停的头
		if (isFirstOfSection(first) && firstChild.getTop() >= getPaddingTop()) {
			return;
		}
		long id = mAdapter.getHeaderId(first);
		if (mStickyHeader == null || id != mStickyHeaderId) {
			// The previous pinned view is passed as convertView so the delegate can rebind it
			// instead of inflating a new one.
			mStickyHeader = mAdapter.getHeaderView(first, mStickyHeader, this);
			mStickyHeaderId = id;
			measureHeader(mStickyHeader);
		}
		int headerHeight = mStickyHeader.getHeight();
		int top = getPaddingTop();
		// 下一组的第一行把头往上推
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= mAdapter.getCount()) {
				break;
			}
			if (isFirstOfSection(position)) {
				int nextTop = getChildAt(i).getTop();
				// Example: a 40 px header with 0 top padding and the next section's row at top 25
				// gives top = -15, so the header slides 15 px up out of view.
				if (nextTop < top + headerHeight) {
					top = nextTop - headerHeight;
				}
				break;
			}
		}
		canvas.save();
		// Clipping to the padded area keeps the sliding header from drawing over the top and side
		// padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 把分组头和行放进同一个竖直的 LinearLayout */
	private class WrapperAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		/**
		 * Observers are registered on both adapters so that a change reported by the delegate also
		 * reaches the ListView.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			mDelegate.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mDelegate.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper;
			Row row;
			// Only wrappers built by this method carry a Row tag; any other recycled view is
			// ignored and a new wrapper is made.
			if (convertView instanceof LinearLayout && convertView.getTag() instanceof Row) {
				wrapper = (LinearLayout) convertView;
				row = (Row) wrapper.getTag();
			} else {
				wrapper = new LinearLayout(getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
				row = new Row();
				wrapper.setTag(row);
			}
			// The views from the last bind are handed back as convertView, so the delegate can
			// reuse the same item and header views.
			View item = mDelegate.getView(position, row.item, wrapper);
			View header = null;
			if (isFirstOfSection(position)) {
				header = mDelegate.getHeaderView(position, row.header, wrapper);
			}
			// Children are rebuilt only when the wrapper does not already hold exactly [header,
			// item], or [item] for rows without a header, in that order. When the delegate returns
			// the same views this skips the remove and add.
			if (wrapper.getChildCount() != (header == null ? 1 : 2) || wrapper.getChildAt(0) != (header == null ? item : header)
					|| wrapper.getChildAt(wrapper.getChildCount() - 1) != item) {
				wrapper.removeAllViews();
				if (header != null) {
					// A view can have only one parent, and a reused view may still sit in another
					// wrapper, so it is detached before being added.
					detach(header);
					wrapper.addView(header);
				}
				detach(item);
				wrapper.addView(item);
			}
			// 这一行不带头时，旧的头留着下次复用
			if (header != null) {
				row.header = header;
			}
			row.item = item;
			return wrapper;
		}

		private void detach(View v) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
		}
	}

	/**
	 * Per-wrapper memory of the views last returned by the delegate, kept in the wrapper's tag.
	 */
	private static class Row {
		View header;
		View item;
	}
}
