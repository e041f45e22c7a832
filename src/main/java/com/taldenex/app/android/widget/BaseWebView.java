/*
 * Subclasses the main program's BaseWebView with the three standard view constructors, so XML
 * layouts can use this class name.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 旧界面的 WebView，就是主程序的 BaseWebView
 */
public class BaseWebView extends com.taldenex.tornetra.widget.BaseWebView {

	public BaseWebView(Context context) {
		super(context);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
