/*
 * Opens the coupon list from the personal centre with user 1001 logged in, using the API stub and
 * a separate ticket server stub. It then stops the ticket server and checks that a freshly
 * launched list shows its error view.
 */
package com.tornetra.sns.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.tornetra.sns.R;
import com.tornetra.sns.more.PersonActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;
import stub.ticket.TicketServer;

/** 个人中心的“我的优惠券”：列出票务服务器上这个用户的券 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
	private ApiServer api;
	private TicketServer tickets;

	@Before
	public void setUp() {
		api = ApiServer.start();
		tickets = TicketServer.start();
		JsonObject u = api.data().user("1001");
		User user = AppTestSupport.loginAs(u);
		// The auth value is copied from the stub record before the user is saved again.
		user.setAuth(u.get("auth").getAsString());
		TornetraApp.getInstance().saveUser(user);
	}

	@After
	public void tearDown() {
		tickets.stop();
		api.stop();
	}

	@Test
	public void personalCentreListsMyCouponsAndShowsAnErrorWhenTheServerIsGone() {
		PersonActivity centre = AppTestSupport.launch(PersonActivity.class, null);
		centre.findViewById(R.id.myCoupons).performClick();
		MyCouponActivity coupons = AppTestSupport.launch(MyCouponActivity.class, AppTestSupport.nextStarted());
		final ListView list = (ListView) coupons.findViewById(R.id.listView);
		// The list fills only after the ticket request returns, so its count is polled until it
		// reaches the stub's five coupons.
		assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 5));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("SN40D  面值：￥40", ((TextView) first.findViewById(R.id.couponsCod)).getText().toString());

		tickets.stop();
		// A new screen is launched after the server is stopped, so its own load is the one that
		// fails.
		MyCouponActivity offline = AppTestSupport.launch(MyCouponActivity.class, null);
		assertTrue(AppTestSupport.waitFor(() -> offline.getErrorView().getVisibility() == View.VISIBLE));
	}
}
