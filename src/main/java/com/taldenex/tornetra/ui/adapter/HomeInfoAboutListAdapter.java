/*
 * Shows related article entries in item_star_home rows and opens an article's detail screen on
 * tap. It records the update time of the first row drawn as newTime and that of the last row as
 * oldTime for refresh and paging requests. Titles and descriptions pass through
 * StrUtils.fifterHtml, and the time passes through TimeUtils.convert. Each loaded thumbnail is
 * shrunk using the image_w dimension for both sides and set as the view's background.
 */
package com.taldenex.tornetra.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.util.TimeUtils;
import com.tornetra.sns.R;

import java.util.List;

public class HomeInfoAboutListAdapter extends BaseAdapter{
	private Context mContext;
	private List<DataBean> aboutListInfo;
	private ImageLoaderClient imageLoaderClient;
	
	
	/**
	 * Filled only from getView, so they reflect rows already drawn; the setters let the host reset
	 * them.
	 */
	private String newTime;
	private String oldTime;
	
	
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

	public HomeInfoAboutListAdapter(Context context) {
		this.mContext = context;
		imageLoaderClient = new ImageLoaderClient(context);
	}
	
	/**
	 * Keeps the caller's list reference; call notifyDataSetChanged after setting it.
	 */
	public void setAboutListInfo(List<DataBean> data) {
		this.aboutListInfo = data;
	}

	@Override
	public int getCount() {
		return this.aboutListInfo!=null?this.aboutListInfo.size():0;
	}

	@Override
	public Object getItem(int position) {
		return this.aboutListInfo!=null?this.aboutListInfo.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		Holder holderView = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(
					R.layout.item_star_home, null);
			holderView = new Holder();
			holderView.head = (ImageView)contentView.findViewById(R.id.starhead);
			holderView.title = (TextView)contentView.findViewById(R.id.news_title);
			holderView.uptime = (TextView)contentView.findViewById(R.id.news_time);
			holderView.content = (TextView)contentView.findViewById(R.id.news_content);
			contentView.setTag(holderView);
		}else{
			holderView =(Holder) contentView.getTag();
		}
		final DataBean aboutinfo = aboutListInfo.get(position);
		if(aboutinfo != null){
			// The stored times come from getUpdatetime, while the displayed time comes from
			// getUptime. With one item, position 0 is also the last, so only newTime is set.
			if (position == 0) {//刷新或没有分页时，得到第一条数据及最后一条数据的时间戳
				newTime = aboutinfo.getUpdatetime();
			} else if(position == aboutListInfo.size() - 1){//进行分页时得到最后一条数据的时间戳
				oldTime = aboutinfo.getUpdatetime();
			}
			holderView.title.setText(StrUtils.fifterHtml(aboutinfo.getTitle()));
			holderView.uptime.setText(TimeUtils.convert(aboutinfo.getUptime()));
			holderView.content.setText(StrUtils.fifterHtml(aboutinfo.getDescription()));
			// A failed load does nothing here, so the view keeps whatever the loader left in it.
			imageLoaderClient.loadImage(aboutinfo.getThumb(), holderView.head, new ImageLoaderCallBack() {
				@Override
				public void ImageLoadFail(View imageView, Bitmap imageBitmap) {
				}
				@SuppressWarnings("deprecation")
				@Override
				public void ImageLoadComplete(View imageView, Bitmap imageBitmap) {
					// The foreground drawable is cleared so that only the background thumbnail
					// shows. Both sizes come from image_w truncated to int, e.g. a dimension of
					// 80.6 pixels gives 80.
					if (imageView instanceof ImageView) {
						((ImageView) imageView).setImageDrawable(null);
						((ImageView) imageView).setBackgroundDrawable(new BitmapDrawable(BitmapUtility.extractThumbnail(imageBitmap
								,(int)mContext.getResources().getDimension(R.dimen.image_w),
								(int)mContext.getResources().getDimension(R.dimen.image_w),0) ) );
					}
				}
			});
		}
		
		// This handler is registered even for null entries. It reads the list by position at tap
		// time, so it opens whatever non-null item sits at that index then. The context must be an
		// Activity.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DataBean starAbout = aboutListInfo.get(position);
				if (starAbout == null) {
					return;
				}
				// Passes the Article model id together with the item's id, catid, title and url.
				ActivityUtility.goDetail((Activity)mContext, AppConstant.ModelId.Article.toString(), starAbout.getId(), 
						starAbout.getCatid(),starAbout.getTitle(),starAbout.getUrl());
				
			}
		});
		return contentView;
	}
	class Holder{
		public ImageView head;
		public TextView title;
 		public TextView uptime;
 		public TextView content;
	}
}
