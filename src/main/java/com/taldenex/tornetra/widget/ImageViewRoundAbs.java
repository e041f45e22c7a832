/*
 * Stacks two full-size ImageViews in a FrameLayout: a content image that callers fill through
 * getImageView, and a frame drawable drawn over it with FIT_XY. setWidth later resizes both layers
 * to the same square, so the frame keeps covering the image.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tornetra.sns.R;

public class ImageViewRoundAbs extends FrameLayout{

	private final Context mContext;
	private ImageView ivOrg;
	private LayoutParams layoutParams;

	public ImageViewRoundAbs(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public ImageViewRoundAbs(Context context, AttributeSet attri) {
		super(context,attri);
		this.mContext = context;
		init();
	}

	public ImageViewRoundAbs(Context context, AttributeSet attri , int defStyle){
		super(context, attri , defStyle);
		this.mContext = context;
		init();
	}


	private void init() {

		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ImageView ivFrame = new ImageView(mContext);
		ivFrame.setLayoutParams(layoutParams);
		ivFrame.setScaleType(ImageView.ScaleType.FIT_XY);
		ivFrame.setImageResource(R.drawable.roundimageview_bg);
		// The frame switches to the gray variant only when the tag equals "start"; otherwise the
		// default frame stays.
		if ("start".equals(getTag())) {
			ivFrame.setImageResource(R.drawable.roundimageview_bg_gray_end);
		}
		ivOrg = new ImageView(mContext);
		ivOrg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivOrg.setLayoutParams(layoutParams);
		// ivOrg is added first, so it is child 0 and is drawn beneath the frame; setWidth relies
		// on this order.
		addView(ivOrg);
		addView(ivFrame);

	}

	public void setWidth(int width) {
		LayoutParams lParams = new LayoutParams(width, width);
		getChildAt(0).setLayoutParams(lParams);
		getChildAt(1).setLayoutParams(lParams);

	}

	public ImageView getImageView(){
		return ivOrg;
	}

}
