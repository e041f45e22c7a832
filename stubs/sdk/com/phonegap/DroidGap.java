// Stand-in for PhoneGap com.phonegap.DroidGap: an Activity showing a CordovaWebView that loads the URL
// given to loadUrl.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;

import org.apache.cordova.CordovaWebView;

public class DroidGap extends Activity {
	protected CordovaWebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void init() {
		if (appView == null) {
			appView = new CordovaWebView(this);
			setContentView(appView);
		}
	}

	public void loadUrl(String url) {
		init();
		appView.loadUrl(url);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appView != null) {
			appView.handleDestroy();
			appView.destroy();
			appView = null;
		}
	}
}
