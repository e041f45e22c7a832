/*
 * Feeds a list view with StarLinkBean rows. Each row shows the title, the publish date converted
 * by TimeUtils, and the description, loads the litpic image through one ImageLoaderClient shared
 * by all rows, and opens a detail screen when tapped. setStars has to be called before rows
 * appear, since getCount reports zero while the list is null. Inflated row views are reused, and
 * their child views are found once and kept in a Holder stored as the view's tag.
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

import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.model.StarLinkBean;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.taldenex.tornetra.util.TimeUtils;
import com.tornetra.sns.R;

import java.util.ArrayList;

public class StarInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<StarLinkBean> stars;
	private ImageLoaderClient imageLoaderClient;
	
	/**
	 * The context must be an Activity, because the row click handler casts it to one.
	 */
	public StarInfoAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		imageLoaderClient=new ImageLoaderClient(mContext);
	}
	
	
	public ArrayList<StarLinkBean> getStars() {
		return stars;
	}


	public void setStars(ArrayList<StarLinkBean> stars) {
		this.stars = stars;
	}


	@Override
	public int getCount() {
		// Zero rows while stars is null, which also keeps getView from indexing a null list.
		return stars!=null?stars.size():0;
	}

	@Override
	public Object getItem(int position) {
		if(stars!=null){
			return stars.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {
		Holder holder;
		// A null view means a fresh row: inflate it, look up its children once, and tag it with
		// the Holder. A recycled view reuses the Holder from its tag.
		if (contentView == null) {
			contentView=LayoutInflater.from(mContext).inflate(R.layout.item_star_home,null);
			holder=new Holder();
			holder.head=(ImageView)contentView.findViewById(R.id.starhead);
			holder.name=(TextView)contentView.findViewById(R.id.news_title);
			holder.time=(TextView)contentView.findViewById(R.id.news_time);
			holder.content=(TextView)contentView.findViewById(R.id.news_content);
			contentView.setTag(holder);
			
		}else{
			holder=(Holder)contentView.getTag();
		}
		// A null entry leaves the recycled row's old text and image in place but still rebinds the
		// click handler.
		final StarLinkBean starLinkBean=stars.get(position);
		if(starLinkBean!=null){
			holder.name.setText(starLinkBean.getTitle());
			holder.time.setText(TimeUtils.convert(starLinkBean.getPubdate()));
			holder.content.setText(starLinkBean.getDescription());
			imageLoaderClient.loadImage(starLinkBean.getLitpic(), holder.head, new ImageLoaderCallBack() {
				
				// Failures are ignored, so the view keeps whatever it showed before.
				@Override
				public void ImageLoadFail(View ImageView, Bitmap bitmap) {
					
				}
				
				@Override
				public void ImageLoadComplete(View ImageView, Bitmap bitmap) {
					// Clears the foreground drawable and sets a square thumbnail as the background
					// instead. Its side is the image_w dimension in pixels, truncated to int by
					// the cast.
					if(ImageView instanceof ImageView){
						((ImageView)ImageView).setImageDrawable(null);
						((ImageView)ImageView).setBackgroundDrawable(new BitmapDrawable(BitmapUtility.extractThumbnail(bitmap,
								(int)mContext.getResources().getDimension(R.dimen.image_w),
								(int)mContext.getResources().getDimension(R.dimen.image_w)
								,0)));
					}
					
				
					
				}
			});
		}
		// The listener is set on every bind, so a recycled view opens the item at its current
		// position. The item is read from stars at click time and passed on with its id, the Ent
		// type string, its title and its url.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StarLinkBean starInfo=stars.get(position);
				ActivityUtility.goDetail((Activity)mContext,starInfo.getId(), AppConstant.Type.Ent.toString(),
						starInfo.getTitle(), starInfo.getUrl());
			}
		});
		return contentView;
	}
	
	class Holder{
		public TextView content;
		public TextView time;
		public TextView name;
		public ImageView head;
	}
	


}
