/*
 * A row with an optional icon, a text and a bottom line, inflated from a layout and configured
 * from the BottomLineLayout styled attributes. The text, size and colour setters store their value
 * and push it to the TextView unless the value is the "unset" marker. setIcon shows a resource
 * image in the icon view.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornetra.sns.R;

public class BottomLineLayout extends LinearLayout {

	private TextView contentTextView;
	private Drawable icon;
	private String contentText;
	private int contentColor;
	private float contentSize;
	private boolean lineshow;

	private ImageView lineImageView;
	private ImageView iconImageView;

	public BottomLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public BottomLineLayout(Context context) {
		super(context);
		this.init(context, null);
	}
	
	private void init(Context context , AttributeSet attrs){
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomLineLayout);
		// The indexes must match the declared attribute order. A missing icon gives null, which
		// hides the icon view below.
		icon = array.getDrawable(4);
		contentText = array.getString(0);
		contentSize = array.getDimension(1, 0);
		contentColor = array.getColor(2, 0);
		lineshow = array.getBoolean(3, true);
		this.setFocusable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_bottomline, null);
		contentTextView = (TextView)view.findViewById(R.id.content_tv);
		lineImageView = (ImageView)view.findViewById(R.id.line);
		iconImageView = (ImageView)view.findViewById(R.id.icon);
		// This comparison is by reference, so it skips only that same "" instance, and any other
		// string, null included, is passed to setText.
		if(contentTextView != null && "" != contentText)
			contentTextView.setText(contentText);
		if(contentColor != 0)
			contentTextView.setTextColor(contentColor);
		// Size 0 and colour 0 both mean "unset", so the layout's own values remain.
		if(0 != contentSize)
			contentTextView.setTextSize(contentSize);
		// INVISIBLE keeps the icon's space in the row, whereas GONE would remove it.
		if(icon == null){
			iconImageView.setVisibility(View.INVISIBLE);
		}else{
			iconImageView.setVisibility(View.VISIBLE);
			iconImageView.setImageDrawable(icon);
		}
		// lineshow defaults to true, so the line is shown unless the attribute turns it off; GONE
		// also removes its space.
		if(!lineshow)
			lineImageView.setVisibility(View.GONE);
		else
			lineImageView.setVisibility(View.VISIBLE);
		this.addView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
		// Same reference comparison as in init.
		if("" != contentText)
		contentTextView.setText(contentText);
	}

	public void setContentSize(float contentSize) {
		this.contentSize = contentSize;
		if(0 != contentSize)
			contentTextView.setTextSize(contentSize);
	}

	public void setContentColor(int contentColor) {
		this.contentColor = contentColor;
		if(contentColor != 0)
			contentTextView.setTextColor(contentColor);
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	public void setContentTextView(TextView contentTextView) {
		this.contentTextView = contentTextView;
	}

	public ImageView getLineImageView() {
		return lineImageView;
	}

	public void setLineImageView(ImageView lineImageView) {
		this.lineImageView = lineImageView;
	}
	
	/**
	 * Always makes the icon visible, even if init hid it because the icon attribute was missing.
	 */
	public void setIcon(int id){
		iconImageView.setVisibility(View.VISIBLE);
		iconImageView.setImageResource(id);
	}

}
