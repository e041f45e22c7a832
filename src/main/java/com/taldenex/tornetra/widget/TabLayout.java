/*
 * A tab item that inflates layout_tab and fills its image and label from the TabLayout styled
 * attributes. Selection state is mirrored onto both child views, so selector drawables and text
 * colors change together, and the image view's state is the one read back.
 */
package com.taldenex.tornetra.widget;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class TabLayout extends LinearLayout {
	private String text;
	private Drawable image;
	
	private TextView textView;
	private ImageView imageView;

	public TabLayout(Context context, AttributeSet attri) {
		super(context, attri);
		init(context, attri);
	}
	
	public TabLayout(Context context) {
		super(context);
	}
	
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attri) {
		TypedArray mTypeArray = getContext().obtainStyledAttributes(attri,
				R.styleable.TabLayout);
		// Index 1 of the styleable gives the text and index 0 gives the drawable; either may be
		// null when its attribute is absent.
		text = mTypeArray.getString(1);
		image = mTypeArray.getDrawable(0);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_tab, null);
		imageView = (ImageView) view.findViewById(R.id.tab_img);
		textView = (TextView) view.findViewById(R.id.tab_tv);
		textView.setText(text);
		imageView.setImageDrawable(image);
		imageView.setSelected(false);
		textView.setSelected(false);
		addView(view);
	}

	@Override
	public boolean isSelected() {
		return imageView.isSelected();
	}

	@Override
	public void setSelected(boolean select) {
		imageView.setSelected(select);
		textView.setSelected(select);
	}
	
	public void showTip(){
		// Marks the image as activated; nothing in this class resets that state.
		imageView.setActivated(true);
	}

}
