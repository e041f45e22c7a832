/*
 * Wraps the shared Universal Image Loader instance with one options builder that every load
 * reuses. The setters change that builder and return this, so calls can be chained. Each load call
 * builds its options from the builder's current state, so an option set after a load only affects
 * later loads. Images can be loaded asynchronously into an ImageView, asynchronously to a listener
 * with no view, or synchronously as a bitmap. The disk cache can also be searched for a URI's
 * file.
 */
package com.taldenex.tornetra.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;

/**
 * @category 图片加载封装类
 */
public class ImageLoaderClient {

	/**
	 * Shared by every load from this client; memory and disk caching start switched on, and only
	 * cacheOnDisc(false) turns the disk part off.
	 */
	private DisplayImageOptions.Builder builder;

	private Context mContext;

	private ImageLoader mImageLoader;

	public ImageLoaderClient(Context mContext) {
		this.mContext = mContext;
		// The process-wide loader must have been configured with init before any display or load
		// call here can run.
		mImageLoader = ImageLoader.getInstance();
		builder = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true);
	}

	/**
	 * @category 设置程序在加载中显示的图片
	 */
	public ImageLoaderClient setLoadingImg(int loadingImg) {
		builder.showImageOnLoading(loadingImg);
		return this;
	}

	/**
	 * @category 设置加载失败原图片
	 */
	public ImageLoaderClient setLoadFailImg(int loadFailImg) {
		builder.showImageOnFail(loadFailImg);
		return this;
	}

	/**
	 * @category 设置是否缓存在本地磁盘中
	 */
	public ImageLoaderClient cacheOnDisc(boolean cacheOnDisc) {
		builder.cacheOnDisc(cacheOnDisc);
		return this;
	}

	/**
	 * @category 设置缓存路径（目前未生效）
	 */
	public ImageLoaderClient setCachePath(String path) {
		if (path == null || TextUtils.isEmpty(path)) {}
		return this;
	}

	/**
	 * @category 加载图片
	 */
	public void loadImage(String uri, ImageView imageView, final ImageLoaderCallBack callBack) {	
		// Only failure and completion are forwarded to the callback; start and cancellation are
		// ignored, so a cancelled load calls neither callback method.
		mImageLoader.displayImage(uri, imageView, builder.build(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// callBack may be null, which is exactly what the two-argument overload passes.
				if (callBack != null) {
					callBack.ImageLoadFail(view, null);
				}

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (callBack != null) {
					callBack.ImageLoadComplete(view, loadedImage);
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	public void loadImage(String uri, ImageView imageView) {
		loadImage(uri, imageView, null);
	}

	/**
	 * Blocks the calling thread until the image is decoded or the load fails, so callers should
	 * not run it on the main thread.
	 */
	public Bitmap syncImage(String url) {
		return mImageLoader.loadImageSync(url, builder.build());
	}

	public void loadImage(String url, ImageLoadingListener imageLoadingListener) {
		// The image loader's own view-less load, so no throwaway view can be collected and cancel
		// the task before the listener gets the bitmap.
		mImageLoader.loadImage(url, builder.build(), imageLoadingListener);
	}

	/**
	 * Only looks the URI up in the loader's disk cache and does not start a download.
	 */
	public File getBitmapFromCache(String uri) {
		return DiscCacheUtil.findInCache(uri, mImageLoader.getDiscCache());
	}
}
