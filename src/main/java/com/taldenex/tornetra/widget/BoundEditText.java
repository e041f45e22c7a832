/*
 * EditText subclass with no behaviour of its own; the three constructors pass through so it can be
 * built in code or inflated from XML.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框（手机号、验证码、搜索关键字）。
 */
public class BoundEditText extends EditText {

	public BoundEditText(Context context) {
		super(context);
	}

	public BoundEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BoundEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
