package com.galtevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.api.ApiServer;

/** 分享应用：ma 2008 的分享信息和分享图，分享出去 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeMainActivityTest {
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
	public void showsTheSharePictureAndSharesTheAppInfo() throws Exception {
		// 左侧菜单的"分享"
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityUtility.goShare(host, "http://m.entertainment.example/info_6_5469.html");
		// goShare only starts the screen, so the test takes that intent and launches the screen
		// itself.
		QRCodeMainActivity screen = AppTestSupport.launch(QRCodeMainActivity.class, AppTestSupport.nextStarted());
		// 服务器给的分享图(share_img)
		final int served = AppTestSupport.servedColour(api.base() + "/img/share_qr_300x300.png");
		final ImageView qr = (ImageView) screen.findViewById(R.id.iv_qr_image);
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("2008") != null && qr.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getPixel(1, 1) == served));

		// Clears old log lines so only this share's output is read.
		ShadowLog.clear();
		screen.findViewById(R.id.topbarrightimg).performClick();
		assertTrue(AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("UMSocialService").size() > 0));
		String shared = "";
		// Joins all messages, one per line, so a single contains check covers every platform
		// entry.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) shared += item.msg + "\n";
		// 朋友圈、QQ、QQ空间：标题、说明和应用地址
		assertTrue(shared, shared.contains("CircleShareContent: 娱乐资讯客户端 明星动态、影视资讯、直播和购票，都在这里 " + api.base() + "/page/download.html"));
	}
}
