/*
 * Builds one full-size UrlTouchImageView page for each URL in the superclass's resource list.
 * Long-pressing a page passes that page's URL to the item listener, if one is set.
 */
package com.taldenex.tornetra.widget.galleryviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个按网址加载的 UrlTouchImageView；长按一页把它的网址交给 onLongPushdown。
 */
public class UrlPagerAdapter extends BasePagerAdapter {

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The URL is captured once per page, so each page's listener reports the address that page
		// was built for.
		final String url = mResources.get(position);
		UrlTouchImageView page = new UrlTouchImageView(mContext);
		page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View.OnLongClickListener longClick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemChangeListener != null) {
					mOnItemChangeListener.onLongPushdown(url);
				}
				// Returns true even when no listener is set, so the long press is always consumed.
				return true;
			}
		};
		// 图片没出来时长按整页，出来后长按图片本身（图片自己处理触摸）
		page.setOnLongClickListener(longClick);
		page.getImageView().setOnLongClickListener(longClick);
		page.setUrl(url);
		container.addView(page, 0);
		return page;
	}
}
