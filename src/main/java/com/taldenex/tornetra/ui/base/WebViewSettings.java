/*
 * Applies a fixed set of WebView settings: JavaScript, DOM storage, databases, wide viewport and
 * overview mode, and, when the cache flag is set, an app cache under the app's files directory.
 * Construct it with the view, then call initSetings before loading content.
 */
package com.taldenex.tornetra.ui.base;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldenex.tornetra.util.NetUtil;

/**
 * <WebView初始化类>
 *
 */
public class WebViewSettings {

	private Context mContext;
	/* 缓存目录名 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	private WebView mWebView;
	/**
	 * Defaults to true, but the constructor always overwrites it.
	 */
	boolean isopencache = true;

	public WebViewSettings(Context ctx,WebView wv,boolean ischche) {
		mContext = ctx;
		mWebView = wv;
		isopencache = ischche;
	}

	/**
	 * <初始化设置>
	 */
	public void initSetings() {
		mWebView.requestFocus();

		WebSettings setting = mWebView.getSettings();
		// 设置渲染优先级
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setUseWideViewPort(true);
		// 开启JavaScript支持
		setting.setJavaScriptEnabled(true);
		// javascript 也能打开窗口
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// 扩大比例的缩放
		setting.setLoadWithOverviewMode(true);
		// 设置最大 缓存array大小
		setting.setAppCacheMaxSize(1024 * 1024 * 5);
		// 设置渲染优先级
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 开启DOM storage API 功能
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		// With the flag off, no cache path or cache mode is set and the WebView keeps its
		// defaults.
		if (isopencache) {
			// 设置数据存储路径
			String cacheDirPath = mContext.getFilesDir().getPath()
					+ APP_CACAHE_DIRNAME;
			setting.setDatabasePath(cacheDirPath);
			setting.setAppCachePath(cacheDirPath);
			// 开启 Application Caches 功能
			setting.setAppCacheEnabled(true);
			// Online, loading uses the default cache rules; offline, only cached content is
			// served.
			if (NetUtil.checkNet(mContext)) {// 检查网络
				setting.setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				setting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
			}
		}
	}

}
