/*
 * Binds a list of ActivityDetail records to rows of activity_item_layout, each showing a title, a
 * formatted update time and a banner image nearly as wide as the screen. The caller supplies the
 * list through setFallBeans, and the list view pulls rows through getCount, getItem and getView.
 * While rows are drawn, getView records the update times of the first and last rows into newTime
 * and oldTime, which callers read back through the getters. Tapping a row's image area opens that
 * activity's detail screen.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.bean.ActivityDetail;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DateUtil;
import com.talvevo.video.ViewHolder;
import com.tornetra.sns.R;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Banner width in pixels is the screen width minus the Size4 dimension, computed once in the
	 * constructor.
	 */
	private int item_width;
	private List<ActivityDetail> fallBeans;
	private ImageLoaderClient imageLoaderClient;
	/**
	 * Updated only when the row at position 0 is bound, so it stays null until that row has been
	 * drawn.
	 */
	private String newTime;// 最新的时间
	private String oldTime;// 最老的时间


	public String getNewTime() {
		return newTime;
	}

	public void setNewTime(String newTime) {
		this.newTime = newTime;
	}

	public String getOldTime() {
		return oldTime;
	}

	public void setOldTime(String oldTime) {
		this.oldTime = oldTime;
	}

	public List<ActivityDetail> getFallBeans() {
		return fallBeans;
	}

	public void setFallBeans(List<ActivityDetail> fallBeans) {
		this.fallBeans = fallBeans;
	}

	/**
	 * Reads AppConstant.screenWidth once, so item_width does not follow later changes to that
	 * value.
	 */
	public ActivityAdapter(Context context) {
		mContext = context;
		
		int r = mContext.getResources().getDimensionPixelOffset(
				R.dimen.Size4);
		item_width = AppConstant.screenWidth - r;
		imageLoaderClient = new ImageLoaderClient(mContext);
	}
	
	/**
	 * Empties the caller's own list in place and does not redraw; notifyDataSetChanged is still
	 * needed for the view to update.
	 */
	public void removeAll(){
		if (fallBeans != null) {
			fallBeans.clear();
		}
	}
	
	@Override
	public int getCount() {
		return fallBeans != null ? fallBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set, and getView then returns the row without binding any
		// data.
		return fallBeans != null ? fallBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActivityDetail waterFallBean = (ActivityDetail) getItem(position);
		// Rows are reused when convertView is passed in, so every child view below is reassigned
		// on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_item_layout, null);
		}
		LinearLayout imageLayout = ViewHolder.getView(convertView, R.id.imagelayout_zhibo);
		LinearLayout content_layout=ViewHolder.getView(convertView, R.id.content_layout);
		final ImageView imageView = (ImageView) ViewHolder.getView(convertView,
				R.id.activity_news_img);
		TextView title=ViewHolder.getView(convertView, R.id.activity_title);
		TextView compere=(TextView) ViewHolder.getView(convertView, R.id.compere);
		TextView tiem=(TextView) ViewHolder.getView(convertView, R.id.activity_time);
		if (waterFallBean != null) {
			title.setText(waterFallBean.getActivity_name());
			tiem.setText(DateUtil.getDateForStr(waterFallBean.getUpdatetime()));
			
			//计算最老和最新时间
			if (position == 0) {
				Log.i("log", "position000=="+position+"  updatetime=="+DateUtil.getDateForStr(waterFallBean.getUpdatetime()));
				// Because of the else-if, a one-item list sets only newTime: position 0 is both
				// the first and the last row but always takes the first branch.
				newTime = waterFallBean.getUpdatetime();
			}else if (position == fallBeans.size()-1) {
				Log.i("log", "position222=="+position+"  updatetime=="+DateUtil.getDateForStr(waterFallBean.getUpdatetime()));
				oldTime = waterFallBean.getUpdatetime();
			}
				// The banner keeps a 2.61:1 ratio; for example, item_width 1000 gives 1000 / 2.61
				// = 383.1, which is truncated to 383.
				int height = (int) (item_width / 2.61);
				int iWidth = item_width;

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, height);
				imageView.setLayoutParams(params);
				// The query suffix puts the width, the height, jpg format and quality 60 into the
				// image URL, so the requested image matches the view size set just above.
				String suffix = "?imageView2/2/w/" + iWidth + "/h/" + height
						+ "/format/jpg/q/60";
				imageLoaderClient.loadImage(waterFallBean.getActivity_img() + suffix, imageView);
			
			// The listener is set on every bind and captures the final waterFallBean, so a
			// recycled row opens the record it currently shows.
			imageLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					ActivityUtility.goActivityDetail((Activity) mContext, waterFallBean);
				}
			});
		}
		return convertView;
	}
	
}
