/*
 * Feeds a ViewPager with one page per banner, built from the adapter's own copy of the BannerBean
 * list. setBannerBeans replaces that copy and notifies the pager, and getItemPosition returns
 * POSITION_NONE, so every page is rebuilt from the new list. Each page loads the banner picture,
 * using the default image while loading and on failure. A tap reports the click by banner id, then
 * opens the banner url when the context is an Activity.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.model.BannerBean;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部广告图，一页一张，点击上报并打开广告地址
 */
public class IndexBannerAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * Owned copy: the caller's list is never kept, so later changes to it show only after another
	 * setBannerBeans call.
	 */
	private List<BannerBean> bannerBeans = new ArrayList<BannerBean>();
	private ImageLoaderClient imageLoaderClient;
	private CmSApi mCmSApi;
	/** 瀑布流或列表的头部 */
	private boolean isWaterfall;

	public IndexBannerAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		mCmSApi = new CmSApi(context);
	}

	public void setWaterfall(boolean isWaterfall) {
		this.isWaterfall = isWaterfall;
	}

	public void setBannerBeans(List<BannerBean> beans) {
		// Cleared first, so a null argument leaves an empty pager with count 0.
		bannerBeans.clear();
		if (beans != null) {
			bannerBeans.addAll(beans);
			// StrUtils.removeNull runs on the copy after addAll, never on the caller's list.
			StrUtils.removeNull(bannerBeans);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bannerBeans.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_headbanner, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.bannerimg);
		final BannerBean banner = bannerBeans.get(position);
		imageLoaderClient.loadImage(banner.getPic_path(), image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 上报广告点击
				try {
					// Any exception, from parsing the id or from the report, is caught here so the
					// url below still opens.
					mCmSApi.clickAdvert(StrUtils.parseToInt(banner.getId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The url opens only when the adapter was built with an Activity; with any other
				// Context the tap is only reported.
				if (!TextUtils.isEmpty(banner.getUrl()) && mContext instanceof Activity) {
					ActivityUtility.goAd((Activity) mContext, banner.getUrl());
				}
			}
		});
		// The page is added to the container and returned as its own key, which is why
		// isViewFromObject compares by identity and destroyItem casts the key back to a View.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更换后重建所有页面
		return POSITION_NONE;
	}
}
