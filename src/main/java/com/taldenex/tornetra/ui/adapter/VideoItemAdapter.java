/*
 * Lists DataBean video entries as rows with a thumbnail, a title and a summary. Both texts are
 * fixed strings, and the title is built from the row position. The thumbnail is loaded through an
 * ImageLoaderClient whose success callback clears the image and sets a square crop of the bitmap
 * as the view's background instead. Tapping a row looks up the entry again by position; if it has
 * a video URL, the row opens it through ActivityUtility.goVideo, which needs the adapter's Context
 * to be an Activity because of the cast. An empty URL shows a short toast instead.
 */
package com.taldenex.tornetra.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.BitmapUtility;
import com.tornetra.sns.R;

import java.util.List;

public class VideoItemAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoaderClient imageLoaderClient;
	private List<DataBean> Videos;

	public List<DataBean> getVideos() {
		return Videos;
	}

	public void setVideos(List<DataBean> Videos) {
		this.Videos = Videos;
	}

	public VideoItemAdapter(Context context) {
		mContext = context;
		imageLoaderClient = new ImageLoaderClient(mContext);
		imageLoaderClient.setLoadingImg(R.drawable.default_img);
		imageLoaderClient.setLoadFailImg(R.drawable.default_img);
	}

	@Override
	public int getCount() {
		return Videos != null ? Videos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (Videos != null) {
			Videos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup viewGroup) {

		Holder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.vido_play_item,
					null);
			holder = new Holder();

			holder.head = (ImageView) contentView.findViewById(R.id.starhead);
			holder.title = (TextView) contentView
					.findViewById(R.id.news_title);
			holder.content = (TextView) contentView
					.findViewById(R.id.news_content);

			contentView.setTag(holder);
		} else {

			holder = (Holder) contentView.getTag();
		}

		// Relies on getCount to keep position inside a list that is set.
		final DataBean starDetialAboutBean = Videos.get(position);

		if (starDetialAboutBean != null) {
			// The title is the fixed prefix followed by the position, so row 2 shows the prefix
			// followed by 2.
			holder.title.setText("标题"+String.valueOf(position));
			holder.content.setText("内容简介...");
			imageLoaderClient.loadImage(starDetialAboutBean.getThumb(), holder.head,
					new ImageLoaderCallBack() {

						@Override
						public void ImageLoadFail(View imageView, Bitmap bitmap) {

						}

						// Both crop sizes come from R.dimen.image_w, so the background is square.
						// getDimension returns pixels as a float, and the cast drops the fraction.
						@Override
						public void ImageLoadComplete(View imageView,
								Bitmap bitmap) {

							// show the cropped thumbnail as background instead of the source image
							if (imageView instanceof ImageView) {
								((ImageView) imageView)
										.setImageDrawable(null);
								((ImageView) imageView)
										.setBackgroundDrawable(new BitmapDrawable(
												BitmapUtility.extractThumbnail(
														bitmap,
														(int) mContext
																.getResources()
																.getDimension(
																		R.dimen.image_w),
														(int) mContext
																.getResources()
																.getDimension(
																		R.dimen.image_w),
														0)));

							}

						}
					});

		}
		// The listener is replaced on every bind, so a recycled view acts for the position it
		// shows now.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataBean video = Videos.get(position);
				Log.i("log","视频按钮被点击了..."+video.getVideo_url());
				// TextUtils.isEmpty treats a null URL and an empty URL the same way, and both lead
				// to the toast.
				if(!TextUtils.isEmpty(video.getVideo_url())){
					ActivityUtility.goVideo((Activity)mContext, video.getVideo_url(), video.getTitle());					
				}else{
					Toast.makeText(mContext, "url 错误", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return contentView;
	}

	class Holder {
		public ImageView head;
		public TextView title;
		public TextView content;
		public TextView uptime;

	}
}
