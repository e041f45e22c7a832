/*
 * PagerAdapter base for a picture viewer over a list of string resources. It tells a listener when
 * the primary page changes and carries a long-press callback for subclasses to fire. The page
 * views are the instantiated objects themselves: destroyItem removes them from the container and
 * isViewFromObject compares by identity.
 */
package com.taldenex.tornetra.widget.galleryviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览的 PagerAdapter：当前页变化时通知 onItemChange，长按一页时通知 onLongPushdown。
 */
public class BasePagerAdapter extends PagerAdapter {

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);

		void onLongPushdown(String callbackUrl);
	}

	protected final List<String> mResources;
	protected final Context mContext;
	/**
	 * Starts at -1 so the first setPrimaryItem call always reports a change, including position 0.
	 */
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		// A null list becomes an empty one, so getCount is 0 rather than throwing.
		this.mResources = resources == null ? new ArrayList<String>() : resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem on every update, so repeats for the same page are
		// filtered out here.
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Assumes each page object is the View itself, matching the identity check in
		// isViewFromObject.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
