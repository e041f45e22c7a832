/*
 * WebView that enables JavaScript and DOM storage on construction and keeps every navigated link
 * inside itself. Each of the three constructors calls the same init, so views built in code or
 * inflated from XML are configured alike.
 */
package com.taldenex.tornetra.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示网页（登录页广告等）的 WebView：开启 JavaScript 和 DOM 存储，链接在本 View 里打开。
 */
public class BaseWebView extends WebView {

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view instead of
				// handing it to an external browser.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
