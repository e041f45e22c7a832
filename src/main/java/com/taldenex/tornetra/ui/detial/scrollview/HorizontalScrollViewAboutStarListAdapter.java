/*
 * Supplies the item views of a horizontal strip of stars, each showing a thumbnail loaded through
 * the image loader and the star's name. The default image stands in while loading and on failure;
 * the list given to the constructor is read on every getView.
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

import com.taldenex.tornetra.bean.StarList;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.tornetra.sns.R;

import java.util.List;

public class HorizontalScrollViewAboutStarListAdapter extends BaseAdapter {
	private Context mContext;
	private List<StarList> fallBeans;
	private ImageLoaderClient imageLoaderClient;
	public HorizontalScrollViewAboutStarListAdapter(Context context, List<StarList> videobeans) {
		mContext = context;
		fallBeans=videobeans;
		// The list must not be null here, since toString is called on it, even though getCount
		// accepts null.
		Log.i("log", "HorizontalScrollViewAdapter  starlists=="+fallBeans.toString());
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
		
	}

	public int getCount() {
		return fallBeans != null ? fallBeans.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The modulo keeps the index inside the list; for positions below the size it is the plain
		// index, e.g. position 3 of 5 reads item 3. getView is only reached when getCount is above
		// zero, so the size is never zero here.
		StarList waterFallBean = fallBeans.get(position % fallBeans.size());
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_index_gallery_item,null);
			holder = new ViewHolder();
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.circle_img_relativelayou);
			holder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
			holder.mText = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry only writes a log line and leaves the recycled row showing its previous
		// image and text.
		if (waterFallBean == null) {
			Log.i("log", "waterFallBean is null");
		} else {
			imageLoaderClient.loadImage(waterFallBean.getThumb(), holder.mImg);
			holder.mText.setText(waterFallBean.getName());
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout imageLayout;
		ImageView mImg;
		TextView mText;
	}

}
