/*
 * Opens the web screen through ActivityUtility.goAd from a bare host activity, then calls its
 * WebViewClient by hand, because Robolectric's shadow WebView only records URLs. Checks the first
 * loaded URL and the empty title, the progress bar turning on at page start and off at page
 * finish, and that an in-page link is loaded into the same WebView.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 广告/网页界面打开交给它的 url，页内链接留在本页 */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	@Test
	public void showsItsUrlAndKeepsLinksInside() {
		// 首页轮播图点一张
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// No server is started; the shadow WebView records the URL without fetching it.
		ActivityUtility.goAd(host, "http://127.0.0.1:9/page/banner_91.html");
		AdActivity screen = AppTestSupport.launch(AdActivity.class, AppTestSupport.nextStarted());
		WebView web = (WebView) screen.findViewById(R.id.webview_show_activity);
		assertEquals("http://127.0.0.1:9/page/banner_91.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("", ((TextView) screen.findViewById(R.id.topbarmidtv)).getText().toString());

		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:9/page/banner_91.html", null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar1).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:9/page/banner_91.html");
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
		// Returning true means the client handled the link itself, and the next assertion shows it
		// did so by loading the link into this same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/page/app_201.html"));
		assertEquals("http://127.0.0.1:9/page/app_201.html", shadowOf(web).getLastLoadedUrl());
	}
}
