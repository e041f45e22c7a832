/*
 * Shows the picture URLs of one post as grid cells and picks the layout from how many pictures
 * there are. The constructor copies the given URLs into its own list, and getView inflates or
 * reuses a cell through the Holder tag. A post with one picture gets a single wide cell whose
 * height follows the image's aspect ratio. A post with more pictures gets square cells of
 * item_width. Both cases append resize and format parameters to the URL before handing it to the
 * image loader.
 */
package com.taldenex.tornetra.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

	/**
	 * Filled only by the constructor, so it is never null once built.
	 */
	private List<String> pictures;
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private int item_width;
	private LayoutInflater inflater;
	
	/**
	 * images must not be null because its size is read straight away; later changes to it are not
	 * seen because each entry is copied.
	 */
	public PictureAdapter(ArrayList<String> images , Context mContext,int item_width,ImageLoaderClient imageLoaderClient){
		this.mContext = mContext;
		this.item_width = item_width;
		this.imageLoaderClient= imageLoaderClient;
		this.pictures = new ArrayList<String>();
		inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < images.size(); i++) {
			pictures.add(images.get(i));
		}
	}
	@Override
	public int getCount() {
		return pictures != null? pictures.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View contentView,ViewGroup arg2) {
		Holder holder;
		if(contentView == null){
			contentView = inflater.inflate(R.layout.content_grid_item, null);
			holder = new Holder();
			holder.image = (ImageView)contentView.findViewById(R.id.content_image_item);
			contentView.setTag(holder);
		}else{
			 holder = (Holder)contentView.getTag();
		}	
		
		// The single-picture branch casts mContext to Activity, so this adapter must be built with
		// an Activity when a post can have one picture.
		if(pictures.size() == 1){
			WindowManager wm = ((Activity) mContext).getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			// Default box is 3:2 at three cells wide, e.g. item_width 100 gives 300x200.
			int singleImageWidth = item_width * 3;
			int singleImageHeight = item_width * 2;
			if(!TextUtils.isEmpty(pictures.get(position))){
				Bitmap b = imageLoaderClient.syncImage(pictures.get(position));
				if(b != null){
					int w  = b.getWidth();
					int h = b.getHeight();
					if(w != 0){
						// Keeps the width and scales the height by the bitmap ratio, e.g. a
						// 400x800 bitmap in a 300 box gives 800*300/400 = 600. A null bitmap or
						// zero width keeps the 3:2 default.
						singleImageHeight = h*singleImageWidth/w;
					}
				}
			}
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(item_width*3,singleImageHeight));
			// Asks for a version scaled to the cell width, in JPEG at quality 85.
			String bigImage = pictures.get(position)+ "?imageView2/2/w/" +item_width*3 + "/format/jpg/q/85";
			imageLoaderClient.loadImage(bigImage, holder.image);
		}else if(pictures.size() > 1){
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(item_width,item_width));
			// Asks for a square crop at the cell size, so every cell in the grid matches.
			String url = pictures.get(position)+ "?imageView2/1/w/" +item_width + "/h/" + item_width + "/format/jpg/q/85";
			imageLoaderClient.loadImage(url, holder.image);
		}
		return contentView;
	}
	private static class Holder{
		public ImageView image;
	}
}
