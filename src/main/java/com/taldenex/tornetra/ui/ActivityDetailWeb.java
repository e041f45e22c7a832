/*
 * Shows an activity detail page in a WebView, using the URL passed in the intent extra "url".
 * WebViewSettings configures the view first. A custom WebViewClient then keeps every navigation
 * inside the same view, shows the loading overlay when a page starts, hides it when the page
 * finishes, and toasts on load errors.
 */
package com.taldenex.tornetra.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.ui.base.WebViewSettings;
import com.tornetra.sns.R;

//活动详情
public class ActivityDetailWeb extends BaseActivity {

	//活动web显示
	private WebView activityWebView;
	
	private String url;
	//圆圈的动画
	private RelativeLayout dialog;
	
	//WebView设置
	private WebViewSettings wvSettings;

	
	/** activity的布局 */
	protected int getLayout() {
		return R.layout.activity_detail_layout;
	}
	
	private void loadurl(final WebView view, final String url) {
        
		view.loadUrl(url);
    }

	protected void initView() {
		//初化使用
		activityWebView=(WebView) findViewById(R.id.webview_show_activity);
		getMidText().setText("活动详情");
		
		// Settings are applied before any URL is loaded so the first page already uses them.
		wvSettings = new WebViewSettings(ActivityDetailWeb.this, activityWebView,true);
		wvSettings.initSetings();
		activityWebView.setOnClickListener(this);
		// May be null if the caller passed no "url" extra; it is handed to loadUrl unchanged.
		url=getIntent().getStringExtra("url");
		dialog=(RelativeLayout) findViewById(R.id.progressBar1);
		loadData(activityWebView, url, dialog);
	}
	
	private void loadData(WebView mWebView,String url,final RelativeLayout dialog){
		//重载
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
            	// Each link is loaded in this same WebView; returning true tells the WebView the
            	// host handled the navigation.
            	loadurl(view,url);
            	return true;
            }
            
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			// Each page start, including redirects, shows the overlay again; onPageFinished
    			// hides it.
    			showLoadingView(dialog);
    			super.onPageStarted(view, url, favicon);
    		}
             private void showLoadingView(RelativeLayout dialog) {
     			if (dialog != null) {
     				dialog.setVisibility(View.VISIBLE);
     			}
     		}

     		public void onPageFinished(WebView view, String url) {
     			dismissLoadingView(dialog);
     			super.onPageFinished(view, url);
     		}
     		/**
     		 * 关闭等待界面
     		 */
     		private void dismissLoadingView(RelativeLayout dialog) {
     			if (dialog != null) {
     				dialog.setVisibility(View.GONE);
     			}
     		}

            
            // 报错时调用
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			Toast.makeText(ActivityDetailWeb.this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
    			super.onReceivedError(view, errorCode, description, failingUrl);
    		}
        });
        //加载传入的地址
        loadurl(mWebView, url);
		
	}

}
