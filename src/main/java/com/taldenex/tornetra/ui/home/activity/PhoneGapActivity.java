package com.taldenex.tornetra.ui.home.activity;

import android.os.Bundle;

import com.phonegap.DroidGap;

import org.apache.cordova.CordovaWebView;

/**
 * 网络看秀
 */
public class PhoneGapActivity extends DroidGap {
	private String loadurl = "http://m.portal.example/";
	public CordovaWebView cordovaWebView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The start page is loaded as soon as the activity is created; a caller's "url" (goDownloadApp) comes first.
		String url = getIntent().getStringExtra("url");
		super.loadUrl(url != null ? url : loadurl);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This class never assigns the field, so the null check runs before handleDestroy.
		if (cordovaWebView != null) {
			cordovaWebView.handleDestroy();
		}
	}
	
	
}
