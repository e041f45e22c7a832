/*
 * Reports the end of an image load into a view; ImageLoaderClient passes the loaded bitmap on
 * success and null on failure.
 */
package com.taldenex.tornetra.imageload;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoaderCallBack {
	public void ImageLoadComplete(View view, Bitmap bitmap);

	public void ImageLoadFail(View view, Bitmap bitmap);
}
