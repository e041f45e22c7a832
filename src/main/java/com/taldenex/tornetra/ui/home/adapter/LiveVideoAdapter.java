/*
 * Binds full-width DataBean rows showing a title, a formatted update date, the compere, a
 * bracketed status label coloured by status_color, and a thumbnail sized from thumb_proportion.
 * The list is held by reference and cleared in place by removeAll. Binding position 0 records
 * newTime and binding the last position records oldTime. Tapping the image area opens the item via
 * ActivityUtility.goZhiBoItem with the bound bean.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.talvevo.video.ViewHolder;
import com.tornetra.sns.R;

import java.util.List;

public class LiveVideoAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<DataBean> fallBeans;
	private int item_width;
	private String newTime;
	private String oldTime;
	private ImageLoaderClient imageLoaderClient;
	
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

	public List<DataBean> getFallBeans() {
		return fallBeans;
	}

	public void setFallBeans(List<DataBean> fallBeans) {
		this.fallBeans = fallBeans;
	}

	public LiveVideoAdapter(Context mContext) {
		 this.mContext = mContext;
		 // The width is not halved, so each thumbnail spans the row: for example 1080 - 12 = 1068
		 // px.
		 this.item_width= (AppConstant.screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.Size4));
		 imageLoaderClient = new ImageLoaderClient(mContext);
	     imageLoaderClient.setLoadingImg(R.color.gray);
	     imageLoaderClient.setLoadFailImg(R.color.gray);
	}
	/**
	 * This empties the shared list without notifying, so the rows remain until the adapter is
	 * notified.
	 */
	public void removeAll(){
		if(fallBeans!=null){
			fallBeans.clear();
		}
	}
	@Override
	public int getCount() {
		return fallBeans!=null?fallBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fallBeans!=null?fallBeans.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) 
	{
		final DataBean waterFallBean=(DataBean) getItem(position);
		if(convertView == null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.zhibo_item_layout,null);
		}

		LinearLayout imageLayout = ViewHolder.getView(convertView, R.id.imagelayout_zhibo);
		LinearLayout contentLayout = ViewHolder.getView(convertView, R.id.content_layout);
		ImageView imageView = ViewHolder.getView(convertView, R.id.news_img);
		TextView title = ViewHolder.getView(convertView, R.id.news_title);
		TextView compere = ViewHolder.getView(convertView, R.id.compere);
		TextView tiem = ViewHolder.getView(convertView, R.id.time);
		TextView status = ViewHolder.getView(convertView, R.id.status);
		if(waterFallBean != null)
		{
			// Only bound rows update these values. A one-row list sets newTime and never oldTime,
			// because of the else-if.
			if(position == 0){
				Log.i("log", "position000=="+position+"  updatetime=="+DateUtil.getDateForStr(waterFallBean.getUpdatetime()));
				newTime = waterFallBean.getUpdatetime();
			}else if(position == fallBeans.size()-1){
				Log.i("log", "position222=="+position+"  updatetime=="+DateUtil.getDateForStr(waterFallBean.getUpdatetime()));
				oldTime = waterFallBean.getUpdatetime();
			}
			title.setText(waterFallBean.getTitle());
			tiem.setText(DateUtil.getDateForStr(waterFallBean.getUpdatetime()));
			compere.setText(waterFallBean.getCompere());
			System.out.println(waterFallBean.getStatus_color());
			
			int statusColor = waterFallBean.getStatus_color();
			// Codes 1, 2 and 3 map to red, blue and gray. Any other code sets no colour, so a
			// recycled view keeps the colour of the row it showed before.
			if(statusColor == 1){
				status.setTextColor(Color.RED);
			}else if(statusColor == 2){
				status.setTextColor(Color.BLUE);
			}else if(statusColor == 3){
				status.setTextColor(Color.GRAY);
			}
			status.setText("["+waterFallBean.getStatus_name()+"]");
			
			// thumb_proportion is width over height: 1068 / 1.5 = 712 px. An empty, zero or
			// non-numeric value falls back to 16:9, as in IndexWaterfallAdapter.
			float proportion = StrUtils.parseToFloat(waterFallBean.getThumb_proportion());
			int h = (int) ((float)item_width / (proportion != 0 ? proportion : 16 / 9f));
			int w = item_width;
					
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
			
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h));
			// Both w and h go into the request with q/60, so for 1068x712 the suffix is
			// ?imageView2/1/w/1068/h/712/format/jpg/q/60.
			String imgurl = "?imageView2/1/w/" + w + "/h/"+h+"/format/jpg/q/60";
			imageLoaderClient.loadImage(waterFallBean.getThumb()+imgurl, imageView);
		
			// The listener is set again on each bind, so the click uses the bean now shown.
			// mContext must be an Activity for the cast.
			imageLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ActivityUtility.goZhiBoItem((Activity) mContext, waterFallBean);
					
					System.out.println(String.valueOf(waterFallBean.getCompere_id())+waterFallBean.getId());
				}
			});
		}
		return convertView;
	}	
}
