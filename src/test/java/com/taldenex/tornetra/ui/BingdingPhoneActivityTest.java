/*
 * Walks phone binding for user 1004, starting from the contacts row of the add-friend screen. Step
 * one refuses a number another user already has and sends no code, then sends one for a free
 * number; step two refuses a wrong code, resends a code and binds with it. Each screen is opened
 * from the intent that the step before started, through follow. Success must update both the
 * stub's user record and the app's cached oauth user, and then lead on to ContactFriendActivity.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 绑定手机 第一步查号码(ma 1057)并发码(2001)，第二步填码绑定(1055)，然后去通讯录好友 */
@RunWith(RobolectricTestRunner.class)
public class BingdingPhoneActivityTest {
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
	 * Asserts that the next started intent targets the expected class, then launches it, so every
	 * step is reached by the app's own navigation.
	 */
	static <T extends android.app.Activity> T follow(Class<T> screen) {
		Intent next = AppTestSupport.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return AppTestSupport.launch(screen, next);
	}

	@Test
	public void takenNumberStopsWrongCodeRefusedThenBound() {
		AppTestSupport.loginAs(api.data().user("1004"));
		// 添加好友页的"通讯录"：没绑手机时先绑
		AppTestSupport.launch(AddFriendActivity.class, null).findViewById(R.id.searchconcact).performClick();
		BingdingPhoneActivity step1 = follow(BingdingPhoneActivity.class);

		EditText phone = (EditText) step1.findViewById(R.id.phone);
		phone.setText("13800000002"); // 阿杰的号码
		step1.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "该手机号码已经被使用".equals(ShadowToast.getTextOfLatestToast())));
		// No 2001 request shows that the number check stops the flow before any code is sent.
		assertNull(api.data().lastRequest("2001"));

		phone.setText("13977778888");
		step1.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastSmsCode("13977778888") != null));
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("验证码已经发送")));
		// The code request carries the same sign as the bind type used elsewhere.
		assertEquals("sns_bind_verify", api.data().lastRequest("2001").get("sign"));
		ModifyCodeActivity step2 = follow(ModifyCodeActivity.class);

		EditText code = (EditText) step2.findViewById(R.id.code);
		// Picks a code that cannot match: "999999" when the stub sent "000000", otherwise
		// "000000".
		code.setText("000000".equals(api.data().lastSmsCode("13977778888")) ? "999999" : "000000");
		step2.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "绑定手机失败".equals(ShadowToast.getTextOfLatestToast())));

		// 再要一次码(重发也是绑定用的码)，用新码绑定
		step2.findViewById(R.id.getcode).performClick();
		// Requiring two 2001 requests makes sure the toast comes from the resend and not from the
		// first send.
		assertTrue(AppTestSupport.waitFor(() -> api.data().requests("2001").size() == 2
				&& ShadowToast.getTextOfLatestToast().startsWith("验证码已经发送")));
		// The latest code read from the stub is the one from the resend.
		code.setText(api.data().lastSmsCode("13977778888"));
		step2.findViewById(R.id.submit).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "绑定手机成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("13977778888", api.data().user("1004").get("phone").getAsString());
		assertEquals("13977778888", TornetraApp.getInstance().getOauthUser().getPhone());
		follow(ContactFriendActivity.class);
		// Closes the bind step explicitly once the contacts screen has been reached.
		AppTestSupport.close(step2);
	}
}
