/*
 * Draws one header view pinned over the top of a ListView, and the adapter decides its content and
 * offset from the first visible row. The header is not added as a child: onMeasure measures it and
 * onLayout places it. dispatchDraw then reconfigures it before every draw and paints it over the
 * rows if the last configuration left it visible. With no header view, or an adapter that does not
 * implement PinnedHeaderAdapter, the list draws like a plain ListView.
 */
package com.taldenex.tornetra.widget.pullrefreshlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定分组头的ListView。适配器实现 PinnedHeaderAdapter，列表在每次布局时按第一个可见行配置固定头。
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** 不显示固定头 */
		int PINNED_HEADER_GONE = 0;
		/** 固定头显示在顶部 */
		int PINNED_HEADER_VISIBLE = 1;
		/** 下一组的头把固定头往上推 */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * Returns one of the three PINNED_HEADER_ states; any other value hits the default branch
		 * and leaves the header's visibility and position as they were.
		 */
		int getPinnedHeaderState(int position);

		/** 把 position 所在组的内容写进 header，alpha 为 0-255 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// 固定头画在列表上，边缘渐隐会露出下面的行
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
			if (mHeaderView.getLayoutParams() == null) {
				mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type clears mAdapter, which turns configureHeaderView into a no-op.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The list's own measure specs are reused, so the header gets the list's width
			// constraint.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一个可见行设置固定头；适配器的 onScroll 也可以调用 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			if (firstView == null) {
				// With no rows laid out yet, the previous visibility and offset are kept.
				break;
			}
			int bottom = firstView.getBottom();
			int headerHeight = mHeaderView.getHeight();
			int y;
			int alpha;
			// Example: a 40 px header with the first row's bottom at 10 gives y = 10 - 40 = -30
			// and alpha = 255 * 10 / 40 = 63. The header slides up 30 px and fades as the next
			// group's header pushes it off.
			if (bottom < headerHeight) {
				y = bottom - headerHeight;
				alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			// The header is re-laid out only when its offset changes, because this runs on every
			// draw.
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// 滚动时重新布局不一定发生，画之前按当前第一行再配置一次
		if (mHeaderView != null) {
			configureHeaderView(getFirstVisiblePosition());
		}
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
