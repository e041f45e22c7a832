/*
 * Shows an image fetched by URL inside a black container, with a centered status text until it
 * loads. Each constructor stores the context and then calls init, which creates the loader, a
 * full-size hidden TouchImageView and a text view stacked above it. setUrl hands the image view to
 * the loader with a callback that, on success, reveals the bitmap and hides the text, or on
 * failure leaves the image hidden and changes the text.
 */
package com.taldenex.tornetra.widget.galleryviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.tornetra.imageload.ImageLoaderCallBack;
import com.taldenex.tornetra.imageload.ImageLoaderClient;

public class UrlTouchImageView extends RelativeLayout {

    protected TouchImageView mImageView;
    protected TextView tvProgress;
    protected Context mContext;

    /**
     * Created in init, so setUrl depends on init having run first.
     */
    private ImageLoaderClient imageLoaderClient;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        // Must be assigned before init, which builds the loader and both child views from it.
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    protected void init() {
        imageLoaderClient = new ImageLoaderClient(mContext);
        // TouchImageView that will hold the image
        mImageView = new TouchImageView(mContext);
        setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams mImageViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(mImageViewParams);
        addView(mImageView);
        // Stays hidden until the load-complete callback makes it visible.
        mImageView.setVisibility(View.GONE);

        // Loading text that will be displayed while the image is loading
        tvProgress = new TextView(mContext);
        tvProgress.setGravity(Gravity.CENTER);
        tvProgress.setTextSize(20f);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvProgress.setLayoutParams(progressBarParams);
        tvProgress.setText("加载中...");
        // Added after the image view, so it is drawn on top of it.
        addView(tvProgress);
    }

    /**
     * Each call starts a new load whose callback updates the shared image and text views.
     */
    public void setUrl(String imageUrl) {
        imageLoaderClient.loadImage(imageUrl, mImageView, new ImageLoaderCallBack() {
            @Override
            public void ImageLoadFail(View view, Bitmap bm) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                tvProgress.setText("加载失败");
            }

            @Override
            public void ImageLoadComplete(View view, Bitmap bm) {
                mImageView.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.GONE);
                // MATRIX scale type makes the view place the bitmap by its image matrix rather
                // than a fixed fit.
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(bm);
            }
        });
    }
}
