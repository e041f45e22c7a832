/*
 * Binds a feed of DataBean items into rows about half the screen wide. Each row shows a cleaned
 * title, a relative update time, a view count and a thumbnail whose height comes from the image,
 * then from thumb_proportion, then from 16:9. setFallBeans keeps the caller's list by reference,
 * and add, remove and removeAll edit that list in place. Binding position 0 records newTime and
 * binding the last position records oldTime, and the getters expose both.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.taldenex.tornetra.util.StrUtils;
import com.talvevo.video.ViewHolder;
import com.tornetra.sns.R;

import java.util.List;

public class IndexWaterfallAdapter extends BaseAdapter{
	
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

	public IndexWaterfallAdapter(Context mContext) {
		 this.mContext = mContext;
		 // Column width is half of what remains after subtracting Size4 from the screen width.
		 // With a 1080 px screen and Size4 at 12 px this gives 534 px, which is used for both
		 // layouts and the image request.
		 this.item_width= (AppConstant.screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.Size4))/2;
		 imageLoaderClient = new ImageLoaderClient(mContext);
	     imageLoaderClient.setLoadingImg(R.drawable.default_img);
	     imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}
	/**
	 * This clears the caller's own list object and does not notify, so the view only refreshes
	 * once notifyDataSetChanged is called.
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
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_waterfall,null);
		}
		LinearLayout imageLayout = ViewHolder.getView(convertView, R.id.imagelayout);
		LinearLayout contentLayout = ViewHolder.getView(convertView, R.id.content_layout);
		ImageView imageView = ViewHolder.getView(convertView, R.id.news_img);
		TextView title = ViewHolder.getView(convertView, R.id.news_title);
		TextView broswer = ViewHolder.getView(convertView, R.id.browser);
	    TextView time_tv = ViewHolder.getView(convertView, R.id.time_tv);
		if(waterFallBean != null)
		{
			// These values change only when the first or last row is actually bound. In a one-row
			// list only newTime is set, because of the else-if.
			if(position == 0){
				newTime = waterFallBean.getUpdatetime();
			}else if(position == fallBeans.size()-1){
				oldTime = waterFallBean.getUpdatetime();
			}
			title.setText(StrUtils.fifterHtml(waterFallBean.getTitle()));
			Long time = StrUtils.parseToLong(waterFallBean.getUpdatetime());
			
			// 秒级时间戳转换为毫秒
			if(String.valueOf(time).length()<=10){
				// A value of 10 digits or fewer is treated as seconds. A 13-digit value is already
				// in milliseconds and is left unchanged.
				time = time * 1000;
			}
			time_tv.setText(""+ StrUtils.friendly_time(null,time, null));
			float roate = 16 / 9f;
			int w = item_width;
			int h = 0;
			if(!TextUtils.isEmpty(waterFallBean.getThumb()))		
			{
					// Height is taken from the bitmap's aspect first, then from thumb_proportion
					// (width over height), then from 16:9. With a 534 px column, a 600x400 bitmap
					// gives 534*400/600 = 356, and with neither source the height is 534/1.777 =
					// 300.
					Bitmap bitmap = imageLoaderClient.syncImage(waterFallBean.getThumb());
					if(bitmap != null){
						int bitmapWidth = bitmap.getWidth();
						int bitmapHeight = bitmap.getHeight();
						if(bitmapWidth != 0){
							h = (int) ((float) item_width  * bitmapHeight / bitmapWidth);
						}
					}
					if(h == 0){
						if(StrUtils.parseToFloat(waterFallBean.getThumb_proportion()) != 0){	
							h = (int) (item_width / StrUtils.parseToFloat(waterFallBean.getThumb_proportion()));
						}
					}
					if(h == 0){
						h = (int) (item_width / roate);
					}
			}
					
			imageLayout.setLayoutParams(new LinearLayout.LayoutParams(item_width , LinearLayout.LayoutParams.WRAP_CONTENT));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(item_width , LinearLayout.LayoutParams.WRAP_CONTENT));
			
			// With an empty thumb, h stays 0, so the image view gets no height while the text rows
			// still show.
			imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, h));
			// Only the width goes into this suffix, with jpg and q/80. LiveVideoAdapter also sends
			// h.
			String imgurl = "?imageView2/2/w/" + w + "/format/jpg/q/80";
			imageLoaderClient.loadImage(waterFallBean.getThumb()+imgurl, imageView);
			
				broswer.setText(waterFallBean.getViews());
				

			// The listener is replaced on every bind, so a recycled row opens the bean it
			// currently shows. mContext must be an Activity or the cast fails on click.
			imageLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ActivityUtility.goDetail((Activity) mContext, waterFallBean);
				}
			});
		}
		return convertView;
	}	
	
	//移除列表中包含在 dataList 里的数据。
	public void remove(List<DataBean> dataList){
		if(dataList != null && fallBeans != null){
			// Matching uses equals through contains. Stepping i back rechecks the element that
			// slid into index i, so removing [A,B] from [A,B,C] leaves [C].
			for (int i = 0; i < fallBeans.size(); i++) {
				   if(dataList.contains(fallBeans.get(i))){				   
					   
					   fallBeans.remove(fallBeans.get(i));
					   i--;
						
				   }
				
			}
			notifyDataSetChanged();
			System.out.println("remove()..........");
		}else{
			System.out.println("remove() not .....");		
		}
	}

	//把 dataList 中列表里还没有的数据添加到列表头部。
	public void add(List<DataBean> dataList){
		if(dataList != null && fallBeans != null){
			// Each missing item goes to index 0, so the new items end up reversed at the head:
			// adding [X,Y] to [A] gives [Y,X,A]. A duplicate inside dataList is added only once.
			for (int i = 0; i < dataList.size(); i++) {
				   if(!fallBeans.contains(dataList.get(i))){
					   
					   fallBeans.add(0, dataList.get(i));						
				   }
				
			}
			notifyDataSetChanged();
			System.out.println("add()...........");
		}else{
			System.out.println("add()....not.......");			
		}
	}
	
	 private static final class Holder {
	    public ImageView imageView;
	    public LinearLayout imageLayout;
	    public LinearLayout contentLayout;
	    public TextView type;
	    public TextView tag_type;
	    public TextView title;
	    public TextView broswer;
	    public TextView like;
	}
}
