/*
 * Lays out adapter-made views in one horizontal row inside a scroll view and reports taps by
 * position. initDatas clears the row and asks the adapter for each view with no recycled view. It
 * attaches a click listener that remembers each view's index, then scrolls back to the start.
 */
package com.taldenex.tornetra.ui.detial.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的相关明星条(相关视频条是它的子类)：initDatas 用适配器生成 count 个项排成一行，点一项回调 onClick(view, position)。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private final LinearLayout mContainer;
	private OnItemClickListener mOnItemClickListener;

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 重新生成全部项 */
	public void initDatas(BaseAdapter adapter, int count) {
		mContainer.removeAllViews();
		// count, not the adapter's getCount, decides how many views are built.
		for (int i = 0; i < count; i++) {
			final int position = i;
			View view = adapter.getView(i, null, mContainer);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after initDatas still
					// receives clicks.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onClick(v, position);
					}
				}
			});
			mContainer.addView(view);
		}
		scrollTo(0, 0);
	}
}
