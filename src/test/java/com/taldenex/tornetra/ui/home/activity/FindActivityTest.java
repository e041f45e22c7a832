/*
 * Checks the Find screen's grid of three entries: live, events and scan each start their own
 * screen. The scanner is started for a result. When that result carries a web address, Find starts
 * the web show, which must load the address in its Cordova web view.
 */
package com.taldenex.tornetra.ui.home.activity;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import com.taldenex.tornetra.ui.LookActionActivity;
import com.tornetra.sns.R;
import com.zxing.activity.CaptureActivity;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** Find opens live, events and scan; the web show loads the page the scan handed it. */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	@Test
	public void gridOpensLiveEventsAndScanAndTheScannedPageLoads() {
		FindActivity find = launch(FindActivity.class, new Intent());
		GridView grid = (GridView) find.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(LiveListActivity.class.getName(), nextStarted().getComponent().getClassName());
		grid.performItemClick(null, 1, 0);
		assertEquals(LookActionActivity.class.getName(), nextStarted().getComponent().getClassName());
		grid.performItemClick(null, 2, 0);
		// The scanner is started for a result, so its intent is read from the for-result queue.
		Intent scan = shadowOf(find).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The same start was also put on the plain started queue, and this call discards it, so
		// the next nextStarted returns the web show.
		nextStarted();

		// the scanner answers with the text it read: a web address opens in the web show
		String page = api.base() + "/page/scanned.html";
		// The result is tied to the scan intent, as the scanner would return it under the request
		// Find made.
		shadowOf(find).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", page));
		Intent show = nextStarted();
		assertEquals(PhoneGapActivity.class.getName(), show.getComponent().getClassName());
		PhoneGapActivity web = launch(PhoneGapActivity.class, show);
		WebView view = findWeb(web.getWindow().getDecorView());
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * Searches depth first for the first CordovaWebView and returns null when the tree holds none.
	 */
	private static WebView findWeb(android.view.View v) {
		if (v instanceof CordovaWebView) return (WebView) v;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWeb(g.getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}
}
