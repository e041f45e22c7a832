/*
 * Tests the feedback screen against a stub server, after the same tip setup that MainActivityTest
 * uses. Text sent from the screen reached through the home menu must arrive at the server, appear
 * as the single reply row, clear the input and raise a thank-you toast. Whitespace-only text must
 * raise a toast and send no 1036 request. A send that fails offline must show the connection
 * toast, keep the typed text and leave the reply list empty.
 */
package com.taldenex.tornetra.ui.home.activity;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.offline;
import static com.taldenex.tornetra.AppTestSupport.settle;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** Feedback from the left menu (ma 1036). */
@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		MainActivityTest.tipsSeen();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * Fills the input and clicks send in one step; callers check the toast, the server and the
	 * list afterwards.
	 */
	private static void send(CustomActivity fb, String text) {
		((EditText) fb.findViewById(R.id.fb_send_content)).setText(text);
		fb.findViewById(R.id.fb_send_btn).performClick();
	}

	@Test
	public void feedbackFromTheMenuReachesTheServerAndIsListed() {
		MainActivity main = MainActivityTest.launchHome();
		main.findViewById(R.id.feedback).performClick();
		Intent open = nextStarted();
		CustomActivity fb = launch(CustomActivity.class, open);
		send(fb, "希望能加上夜间模式");
		assertTrue(waitFor(() -> api.data().feedback().contains("希望能加上夜间模式")));
		ListView replies = (ListView) fb.findViewById(R.id.fb_reply_list);
		assertTrue(waitFor(() -> replies.getAdapter().getCount() == 1));
		// Each reply row's item is the sent string itself.
		assertEquals("希望能加上夜间模式", replies.getAdapter().getItem(0));
		assertEquals("", ((EditText) fb.findViewById(R.id.fb_send_content)).getText().toString());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTextIsNotSentAndANetworkErrorKeepsTheText() {
		CustomActivity fb = launch(CustomActivity.class, new Intent());
		// Three spaces must count as empty, so the input is trimmed before it is checked.
		send(fb, "   ");
		// Settling first makes the zero count meaningful, since a request would already have been
		// recorded.
		settle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api.data().requests("1036").size());

		offline(api);
		send(fb, "连不上");
		assertTrue(waitFor(() -> "连接服务器失败,请检查网络后重试".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("连不上", ((EditText) fb.findViewById(R.id.fb_send_content)).getText().toString());
		// The adapter exists from the start with zero rows, so the count is read without waiting.
		assertEquals(0, ((ListView) fb.findViewById(R.id.fb_reply_list)).getAdapter().getCount());
	}
}
