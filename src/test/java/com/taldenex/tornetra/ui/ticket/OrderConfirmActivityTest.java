/*
 * Robolectric tests that drive OrderConfirmActivity through Alipay payment against the ticket
 * server TicketFlow starts. Seats are locked over XML-RPC, and OrderSureActivity is opened with
 * the lock extras. Its submit button then starts the payment screen, which is opened with that
 * same intent. PayTask.setNextResultStatus chooses what the next payment reports: left unset, the
 * payment fails, and "9000" makes it succeed. Assertions read the order and seat records and the
 * request log the server keeps, so each test locks its own seats before it opens a screen.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.LockSeat;
import com.taldenex.tornetra.ui.ticket.xmlrpc.android.Net;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ticket.TicketData.Order;

/** paying an order (AlipaySign, the billing stand-in, AlipayVerify); the order is paid only when the billing says so. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {
	private TicketFlow flow;

	@Before
	public void setUp() {
		flow = new TicketFlow();
		flow.login();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	/** The order screen's way to payment for freshly locked seats, with what it says is left to pay */
	private OrderConfirmActivity pay(Bundle locked) {
		OrderSureActivity sure = flow.open(OrderSureActivity.class, new Intent().putExtras(locked));
		sure.findViewById(R.id.sureOrder).performClick();
		Intent pay = AppTestSupport.nextStarted();
		assertEquals(OrderConfirmActivity.class.getName(), pay.getComponent().getClassName());
		return flow.open(OrderConfirmActivity.class, pay);
	}

	/**
	 * Finds the server's order through the order number in the LockSeat the lock put in the
	 * bundle, so the test watches the record that payment changes.
	 */
	private static Order order(TicketFlow flow, Bundle locked) {
		return flow.tickets.data().order(((LockSeat) locked.getSerializable("lockSeat"))._order_no);
	}

	private static String text(OrderConfirmActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void theBillingSaysUnpaidSoTheOrderStaysUnpaidUntilItSaysPaid() throws Exception {
		// Two seats at 35 plus the 5 service fee on each give the ￥80 total the screen is expected
		// to show: (35 + 5) × 2 = 80.
		Bundle locked = flow.lockSeats("s1001", "35", "h1-3-1", "h1-3-2");
		Order order = order(flow, locked);
		OrderConfirmActivity s = pay(locked);
		assertEquals("远航", text(s, R.id.filmTV));
		assertEquals("2张", text(s, R.id.ticCount));
		assertEquals("￥80", text(s, R.id.totalPrice));
		assertEquals("￥35/张（每张服务费￥5.00）", text(s, R.id.priceTV));

		s.findViewById(R.id.zhifubaoPayContent).performClick();
		// With no result chosen for PayTask, the payment fails. The sign request still went out
		// with the user's auth token and the order id, but no verify request follows, so the order
		// keeps status 0.
		assertTrue(AppTestSupport.waitFor(() -> "支付失败!".equals(TicketFlow.dialog())));
		assertEquals("[" + flow.auth() + ", " + order.order_id + "]",
				flow.tickets.data().lastRequest("alipay_sign").args.toString());
		assertNull(flow.tickets.data().lastRequest("alipay_verify"));
		assertEquals("0", order.status);

		// Only the second try is set to succeed. Paying then moves the order to 9 and its seat to
		// S.
		PayTask.setNextResultStatus("9000");
		s.findViewById(R.id.zhifubaoPayContent).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "支付成功!".equals(TicketFlow.dialog())));
		assertEquals("9", order.status);
		assertEquals("S", flow.tickets.data().seatStatus("s1001", "h1-3-1"));
	}

	@Test
	public void theChargeFollowsCouponsAndAnOrderNoLongerOpenIsNotPaid() throws Exception {
		Bundle locked = flow.lockSeats("s1001", "35", "h1-3-1", "h1-3-2");
		Order order = order(flow, locked);
		// The coupon goes onto the order through Net before the order screen opens, so the 80 owed
		// drops to 60 (SN20A is worth 20 in UseCouponsActivityTest).
		Net.setCoupon(flow.auth(), "2", "SN20A", "", order.order_no);
		OrderSureActivity sure = flow.open(OrderSureActivity.class, new Intent().putExtras(locked));
		sure.findViewById(R.id.useYHQ).performClick();
		// what the coupons screen hands back after the coupon (UseCouponsActivityTest)
		TicketFlow.result(sure, AppTestSupport.nextStarted(), 1, new Intent().putExtra("payamount", "60.00"));
		sure.findViewById(R.id.sureOrder).performClick();
		OrderConfirmActivity s = flow.open(OrderConfirmActivity.class, AppTestSupport.nextStarted());
		assertEquals("￥60", text(s, R.id.totalPrice));
		PayTask.setNextResultStatus("9000");
		s.findViewById(R.id.zhifubaoPayContent).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "支付成功!".equals(TicketFlow.dialog())));
		// The second argument of the verify request carries the amount charged, so total_fee 60.00
		// shows that the coupon price reached the billing.
		assertTrue(flow.tickets.data().lastRequest("alipay_verify").get(1).contains("total_fee=\"60.00\""));

		// cancelled before paying: the billing's "paid" is not taken
		Bundle other = flow.lockSeats("s1001", "35", "h1-4-1");
		Order cancelled = order(flow, other);
		// Cancelling through Net before the payment screen opens leaves an order that is no longer
		// open when the billing later reports success.
		Net.cancleOrder(flow.auth(), cancelled.order_no);
		OrderConfirmActivity late = pay(other);
		PayTask.setNextResultStatus("9000");
		late.findViewById(R.id.zhifubaoPayContent).performClick();
		// Waiting for the second verify request shows that the billing result was passed on.
		// settle then lets the reply be handled before the order is checked to still be cancelled
		// (2) and its seat free again (A).
		assertTrue(AppTestSupport.waitFor(() -> flow.tickets.data().requests("alipay_verify").size() == 2));
		AppTestSupport.settle();
		assertEquals("2", cancelled.status);
		assertEquals("A", flow.tickets.data().seatStatus("s1001", "h1-4-1"));
	}
}
