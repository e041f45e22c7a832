/*
 * A plain Button subclass with the three standard constructors; layout inflation calls the
 * two-argument one.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 标题栏右边的按钮
 */
public class BaseButton extends Button {

	public BaseButton(Context context) {
		super(context);
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
