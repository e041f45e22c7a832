// Stand-in for Cordova org.apache.cordova.CordovaWebView: a plain WebView with JavaScript on.
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebView extends WebView {

	public CordovaWebView(Context context) {
		this(context, null);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient()); // 链接在本页内打开
	}

	/** 宿主 Activity 销毁时 */
	public void handleDestroy() {
		stopLoading();
		loadUrl("about:blank");
	}
}
