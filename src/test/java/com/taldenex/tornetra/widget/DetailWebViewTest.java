/*
 * Exercises the JavaScript bridge that DetailWebView registers for the detail page, calling its
 * methods directly as the page's onclick handlers would. openArticle goes through
 * ActivityUtility.goDetail and launches the intent it started, so the screen gets the same extras
 * as in the app. swappedFile pulls a local file path out of the last javascript: URL the view
 * loaded. The tests cover cached images swapped into the page, a tap opening the gallery for a
 * result that brings the swap back, video playback, and the expand/collapse toggle.
 */
package com.taldenex.tornetra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.ui.ImageGalleryViewPagerActivity;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.util.ActivityUtility;
import com.talvevo.video.VideoPlayActivity;
import com.tornetra.sns.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.api.ApiServer;

/** 详情网页的 JS 接口：点图开图集(结果回到详情)、点视频播放、缓存好的图片换进页面、展开收起 */
@RunWith(RobolectricTestRunner.class)
public class DetailWebViewTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Only the fields goDetail reads are set; the intent it records is then launched as
	 * DetailActivity.
	 */
	static DetailActivity openArticle(String id, String catid) {
		DataBean item = new DataBean();
		item.setModelid("article");
		item.setId(id);
		item.setCatid(catid);
		item.setTitle("电影《远航》定档暑期");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtility.goDetail(host, item);
		return AppTestSupport.launch(DetailActivity.class, AppTestSupport.nextStarted());
	}

	/** 页面里 img 的 onclick 调的对象 */
	static DetailWebView.OnOpenOrCloseListener bridge(DetailWebView web) {
		// The object registered under DetailWebView.JSWEBVIEW; calling its methods stands for the
		// page's script calling them.
		return (DetailWebView.OnOpenOrCloseListener) shadowOf(web).getJavascriptInterface(DetailWebView.JSWEBVIEW);
	}

	static String swappedFile(DetailWebView web) {
		String js = shadowOf(web).getLastLoadedUrl();
		if (js == null || !js.startsWith("javascript:") || !js.contains("file://")) return null;
		return js.replaceAll("(?s).*\"file://([^\"]+)\".*", "$1");
	}

	@Test
	public void imageTapOpensGalleryWhoseResultSwapsCachedImagesIn() {
		final DetailActivity screen = openArticle("4", "12");
		final DetailWebView web = (DetailWebView) screen.findViewById(R.id.webview);
		// 正文的两张图下载进磁盘缓存后，页面里的地址换成本地文件
		assertTrue(AppTestSupport.waitFor(() -> swappedFile(web) != null));
		assertTrue(new File(swappedFile(web)).isFile());
		ArrayList<String> urls = web.getImgUrls();
		assertEquals(2, urls.size());
		// Each image in the loaded HTML carries an onclick that passes its own URL to
		// openBigPicture.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("openBigPicture('" + urls.get(1) + "')"));

		bridge(web).openBigPicture(urls.get(1));
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DetailWebView.REQUESTCODE, started.requestCode);
		assertEquals(ImageGalleryViewPagerActivity.class.getName(), started.intent.getComponent().getClassName());
		// 新任务里启动的界面不把结果交回来
		assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = started.intent.getBundleExtra("bundle");
		assertEquals(urls, bundle.getStringArrayList("urls"));
		assertEquals(urls.get(1), bundle.getString("default_url"));

		ImageGalleryViewPagerActivity gallery = AppTestSupport.launch(ImageGalleryViewPagerActivity.class, started.intent);
		gallery.findViewById(R.id.btnBottomBack).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		// Blanking the view first means any swap seen afterwards comes from handling the result,
		// not from the earlier load.
		web.loadUrl("about:blank");
		// Hands the gallery's result code and intent back to the detail screen for REQUESTCODE, as
		// Android would.
		shadowOf(screen).receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertTrue(new File(swappedFile(web)).isFile());
	}

	@Test
	public void videoTapPlaysAndToggleReachesTheDetailScreen() {
		final DetailActivity screen = openArticle("1", "11");
		final DetailWebView web = (DetailWebView) screen.findViewById(R.id.webview);
		// Waits for the page load, seen as a non-null image list, before using the bridge.
		assertTrue(AppTestSupport.waitFor(() -> web.getImgUrls() != null));
		bridge(web).toPlayer(api.base() + "/video/v25.mp4");
		Intent play = AppTestSupport.nextStarted();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(api.base() + "/video/v25.mp4", play.getStringExtra("url"));

		// 展开再收起：收起时详情页回到顶部
		MyScrollView scroll = (MyScrollView) screen.findViewById(R.id.scrollview);
		bridge(web).toggle();
		// Advances the clock 300 ms so the work posted by expanding runs before the scroll below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		scroll.scrollTo(0, 200);
		assertEquals(200, scroll.getScrollY());
		bridge(web).toggle();
		shadowOf(Looper.getMainLooper()).idle();
		// After collapsing, idle runs the posted scroll to the top, taking scrollY from 200 back
		// to 0.
		assertEquals(0, scroll.getScrollY());
	}
}
