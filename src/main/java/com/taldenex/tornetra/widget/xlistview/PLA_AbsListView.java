/*
 * Lays out a ScrollView's single Body child as a multi-column grid: header views stacked at full
 * width, then one view per adapter item, each dropped into the column that is currently shortest,
 * then footer views at full width below the tallest column. Body's children must stay in the order
 * headers, items, footers, because mHeaderCount and mItemViews give the child index of every item,
 * so views are added only through addHeaderView, addFooterView and bindItems. bindItems keeps one
 * view per adapter position and passes it back as convertView when its view type is unchanged. The
 * column chosen for each item is remembered in mColumnOf between measures and cleared on every
 * rebind.
 */
package com.taldenex.tornetra.widget.xlistview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 瀑布流：头部整行排在上面，适配器的每一项放进当前最短的一列，尾部整行排在最后。
 * 所有项的 View 都留在内容里（不回收），数据变化时按位置复用旧 View 重新绑定。
 */
public class PLA_AbsListView extends ScrollView {

	/** 瀑布流头部用的布局参数 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private ListAdapter mAdapter;
	private final Body mBody;
	private int mHeaderCount;
	private int mFooterCount;
	/**
	 * mItemViews and mItemTypes are parallel: index i is adapter position i, its view, and the
	 * view type it was built with.
	 */
	private final List<View> mItemViews = new ArrayList<View>();
	private final List<Integer> mItemTypes = new ArrayList<Integer>();
	private int mColumnNumber = 2;
	/**
	 * A value of zero or less means landscape uses mColumnNumber too.
	 */
	private int mLandscapeColumnNumber = -1;
	private int mColumnPaddingLeft;
	private int mColumnPaddingRight;

	/**
	 * Changes and invalidations both rebind every position against the current adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindItems();
		}

		@Override
		public void onInvalidated() {
			bindItems();
		}
	};

	public PLA_AbsListView(Context context) {
		super(context);
		mBody = new Body(context);
		addView(mBody, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBody = new Body(context);
		addView(mBody, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinterestLikeAdapterView);
		// Clamped to at least 1 so the column width division in onMeasure never divides by zero.
		mColumnNumber = Math.max(1, a.getInt(R.styleable.PinterestLikeAdapterView_plaColumnNumber, 2));
		mLandscapeColumnNumber = a.getInt(R.styleable.PinterestLikeAdapterView_plaLandscapeColumnNumber, -1);
		mColumnPaddingLeft = a.getDimensionPixelSize(R.styleable.PinterestLikeAdapterView_plaColumnPaddingLeft, 0);
		mColumnPaddingRight = a.getDimensionPixelSize(R.styleable.PinterestLikeAdapterView_plaColumnPaddingRight, 0);
		a.recycle();
	}

	/** 整行的头，排在已有的头后面、各列之前 */
	public void addHeaderView(View v) {
		// Inserting at mHeaderCount places the new header after earlier headers and before the
		// first item.
		mBody.addView(v, mHeaderCount);
		mHeaderCount++;
	}

	/** 整行的尾，排在各列之后 */
	protected void addFooterView(View v) {
		mBody.addView(v);
		mFooterCount++;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// 换了适配器，旧的项一个不留
		mBody.removeViews(mHeaderCount, mItemViews.size());
		mItemViews.clear();
		mItemTypes.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		bindItems();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/** 适配器的项数 */
	public int getItemCount() {
		// Counts bound item views, which equals the adapter count once bindItems has run.
		return mItemViews.size();
	}

	private void bindItems() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View old = i < mItemViews.size() ? mItemViews.get(i) : null;
			// Example: position 3 was built as type 0 and the adapter now reports type 1, so
			// convert is null; the new view replaces the old one at child index mHeaderCount + 3.
			View convert = old != null && mItemTypes.get(i) == type ? old : null;
			View v = mAdapter.getView(i, convert, mBody);
			if (old == null) {
				mItemViews.add(v);
				mItemTypes.add(type);
				mBody.addView(v, mHeaderCount + i);
			} else if (v != old) {
				mItemViews.set(i, v);
				mItemTypes.set(i, type);
				mBody.removeViewAt(mHeaderCount + i);
				mBody.addView(v, mHeaderCount + i);
			} else {
				mItemTypes.set(i, type);
			}
		}
		// Extra views are trimmed from the end so that the remaining indexes still match adapter
		// positions.
		while (mItemViews.size() > count) {
			int last = mItemViews.size() - 1;
			mItemViews.remove(last);
			mItemTypes.remove(last);
			mBody.removeViewAt(mHeaderCount + last);
		}
		// 数据变了，下一次测量重新分列
		mBody.mColumnOf.clear();
		mBody.requestLayout();
	}

	/** 内容的总高度 */
	protected int getContentHeight() {
		return mBody.getMeasuredHeight();
	}

	private int getColumnNumber() {
		// The landscape count applies only when it is positive and the device is in landscape.
		if (mLandscapeColumnNumber > 0
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return mLandscapeColumnNumber;
		}
		return mColumnNumber;
	}

	/** 只用 ViewGroup.LayoutParams 排版，头部可以随时换成 PLA_AbsListView.LayoutParams */
	private class Body extends ViewGroup {
		/**
		 * Child offsets indexed by child position, filled in onMeasure and read back in onLayout;
		 * the arrays grow but never shrink.
		 */
		private int[] mLeft = new int[0];
		private int[] mTop = new int[0];
		private final List<Integer> mColumnOf = new ArrayList<Integer>();

		Body(Context context) {
			super(context);
		}

		@Override
		protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
			return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		private void measureOne(View child, int width) {
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width is capped at the available width, while MATCH_PARENT and WRAP_CONTENT
			// both get exactly the available width; the height is either fixed or natural.
			int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(ws, hs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int n = getChildCount();
			if (mLeft.length < n) {
				mLeft = new int[n];
				mTop = new int[n];
			}
			int items = mItemViews.size();
			int columns = getColumnNumber();
			// Integer division leaves leftover pixels unused on the right; for example, width 1081
			// with 2 columns gives columns of 540.
			int columnWidth = width / columns;
			int[] heights = new int[columns];
			int y = 0;
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				boolean isItem = i >= mHeaderCount && i < mHeaderCount + items;
				// At the first item, every column starts at the bottom of the headers.
				if (i == mHeaderCount) {
					for (int c = 0; c < columns; c++) {
						heights[c] = y;
					}
				}
				if (isItem) {
					int position = i - mHeaderCount;
					int column;
					// An item keeps its earlier column while that column still exists. Otherwise
					// the shortest column wins, the leftmost on ties: heights [300, 200] pick
					// column 1. Items marked GONE still get a column but add no height.
					if (position < mColumnOf.size() && mColumnOf.get(position) < columns) {
						column = mColumnOf.get(position);
					} else {
						column = 0;
						for (int c = 1; c < columns; c++) {
							if (heights[c] < heights[column]) {
								column = c;
							}
						}
						if (position < mColumnOf.size()) {
							mColumnOf.set(position, column);
						} else {
							mColumnOf.add(column);
						}
					}
					if (child.getVisibility() != GONE) {
						// Each item is as wide as its column minus the column padding, and never
						// below 0.
						measureOne(child, Math.max(0, columnWidth - mColumnPaddingLeft - mColumnPaddingRight));
						mLeft[i] = column * columnWidth + mColumnPaddingLeft;
						mTop[i] = heights[column];
						heights[column] += child.getMeasuredHeight();
					}
					// After the last item, y jumps to the tallest column so that the footers start
					// below every column.
					if (i == mHeaderCount + items - 1) {
						for (int c = 0; c < columns; c++) {
							y = Math.max(y, heights[c]);
						}
					}
				} else if (child.getVisibility() != GONE) {
					measureOne(child, width);
					mLeft[i] = 0;
					mTop[i] = y;
					y += child.getMeasuredHeight();
				}
			}
			setMeasuredDimension(width, resolveSize(y, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					child.layout(mLeft[i], mTop[i], mLeft[i] + child.getMeasuredWidth(),
							mTop[i] + child.getMeasuredHeight());
				}
			}
		}
	}
}
