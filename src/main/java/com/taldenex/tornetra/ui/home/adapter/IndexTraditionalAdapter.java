/*
 * Binds DataBean items to item_traditional rows showing an HTML-stripped title, the formatted
 * update time, a view count, a shortened description and a thumbnail. A private Holder caches each
 * row's child views in its tag for reuse. The list comes from setDataBeans and is shared with the
 * caller, so removeAll empties the caller's list too. getView records the update times of the
 * first and last rows into newTime and oldTime, which are readable through the getters.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class IndexTraditionalAdapter extends BaseAdapter {
	
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private ArrayList<DataBean> dataBeans;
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

	public ArrayList<DataBean> getDataBeans() {
		return dataBeans;
	}

	public void setDataBeans(ArrayList<DataBean> dataBeans) {
		this.dataBeans = dataBeans;
	}

	public  IndexTraditionalAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(mContext);
		// The loading and failure placeholders both use default_img.
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}
	
	public void removeAll() {
		if (dataBeans != null) {
			dataBeans.clear();
		}
	}

	@Override
	public int getCount() {
		return dataBeans != null ? dataBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null with no list set, and getView then returns the row without binding it.
		return dataBeans != null ? dataBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final DataBean dataBean= (DataBean) getItem(position);
		Holder holder;
		// Child views are looked up only on first inflation, and recycled rows take them back from
		// the tag.
		if(contentView==null){
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_traditional, null);
			holder=new Holder();
			holder.imageView=(ImageView) contentView.findViewById(R.id.news_img);
			holder.title=(TextView) contentView.findViewById(R.id.news_title);
			holder.like=(TextView) contentView.findViewById(R.id.like);
			holder.tag_type=(TextView) contentView.findViewById(R.id.tag_type);
			holder.broswer=(TextView) contentView.findViewById(R.id.browser);
			holder.type=(TextView) contentView.findViewById(R.id.type);
			holder.uName=(TextView) contentView.findViewById(R.id.comment_uname);
			holder.content=(TextView) contentView.findViewById(R.id.news_content);
			contentView.setTag(holder);
		}else{
			holder=(Holder) contentView.getTag();
		}
		if(dataBean!=null){
			
			// A one-item list sets only newTime, since position 0 takes the first branch even
			// though it is also the last row.
			if (position == 0) {
				newTime = dataBean.getUpdatetime();
			}else if (position == dataBeans.size()-1) {
				oldTime = dataBean.getUpdatetime();
			}
			holder.title.setText(StrUtils.fifterHtml(dataBean.getTitle()));
			// The uName view shows the formatted update time, not a user name.
			holder.uName.setText(DateUtil.getDateForStr(dataBean.getUpdatetime()));
			holder.broswer.setText(dataBean.getViews());
			String tip = dataBean.getDescription();
			// The emptiness check runs on the HTML-filtered text, but the text shown and truncated
			// is the raw description. Descriptions over 26 characters are cut to 26 plus "...", so
			// 40 characters become 29, and empty ones show the "暂无" placeholder.
			if (!TextUtils.isEmpty(StrUtils.fifterHtml(tip))) {
				if (tip.length() > 26) {
					tip = tip.substring(0, 26) + "...";
				}
			}else {
				tip = "暂无";
			}
			holder.content.setText(tip);
			
			
			String newsImgUrl = dataBean.getThumb();
			
			// The requested thumbnail size comes from head_image_w and head_image_h, read on each
			// bind, and goes into the URL suffix along with jpg format and quality 60.
			int iWidth = mContext
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.head_image_w);
			int iHeight = mContext
					.getResources()
					.getDimensionPixelOffset(
							R.dimen.head_image_h);
			String suffix = "?imageView2/1/w/" + iWidth + "/h/" + iHeight
					+ "/format/jpg/q/60";
			imageLoaderClient.loadImage(
					newsImgUrl + suffix, holder.imageView);
			
			
		}
		
		
		
		return contentView;
	}
	/**
	 * Child views of one row, cached as that row's tag.
	 */
	private class Holder{
		public ImageView imageView;
		public TextView title;
		private TextView uName;
		public TextView content;
		public TextView tag_type;
		public TextView broswer;
		public TextView like;
		private TextView type;
	}

}
