/*
 * Supplies the item views of a horizontal strip of videos, each showing a thumbnail loaded through
 * the image loader and the video title. The default image stands in while loading and on failure;
 * the constructor's list is read on every getView.
 */
package com.taldenex.tornetra.ui.detial.scrollview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.tornetra.bean.Videobean;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.tornetra.sns.R;

import java.util.List;

public class HorizontalScrollViewAboutVideoListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Videobean> videobeans;
	private ImageLoaderClient imageLoaderClient;
	
	/**
	 * A null list gives zero rows through getCount.
	 */
	public HorizontalScrollViewAboutVideoListAdapter(Context context, List<Videobean> videobeans) {
		mContext = context;
		this.videobeans=videobeans;
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}

	public int getCount() {
		return videobeans != null ? videobeans.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The modulo keeps the index within the list; for positions below the size it equals the
		// position, e.g. position 2 of 4 reads item 2.
		Videobean waterFallBean = videobeans.get(position % videobeans.size());
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.about_video_list_item,null);
			holder = new ViewHolder();
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.about_list_img_relativelayou);
			holder.mImg = (ImageView) convertView.findViewById(R.id.about_video_list_image);
			holder.mText = (TextView) convertView.findViewById(R.id.about_video_title_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry only writes a log line; the recycled row keeps its previous image and
		// title.
		if (waterFallBean == null) {
			Log.i("log", "waterFallBean is null");
		} else {
			imageLoaderClient.loadImage(waterFallBean.getThumb(), holder.mImg);
			holder.mText.setText(waterFallBean.getTitle());
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout imageLayout;
		ImageView mImg;
		TextView mText;
	}

}
