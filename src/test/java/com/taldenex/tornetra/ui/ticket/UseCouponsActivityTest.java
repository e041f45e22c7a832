/*
 * Robolectric tests of UseCouponsActivity, opened with the intent OrderSureActivity starts for its
 * coupons row. The order number, the amount owed and the seat count therefore arrive as the order
 * screen sends them. Coupons are read from the grid's adapter by serial number and tapped by
 * position. A tap applies an unused coupon and takes an applied one off. The order's pay_amount
 * and each coupon's remaining value are read back from the ticket server, and the amount the
 * screen returns on back is what OrderSureActivity then shows.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.LockSeat;
import com.taldenex.tornetra.ui.ticket.bean.MyCoupon;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ticket.TicketData.Order;

/** the user's coupons for an order (GetCoupons, GetCoupon), applying them (SetCoupon) and taking them off (CancelCoupon). */
@RunWith(RobolectricTestRunner.class)
public class UseCouponsActivityTest {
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

	/** Locks seats, opens the order screen and takes the coupons row */
	private Object[] order(String show, String price, String... seats) throws Exception {
		Bundle locked = flow.lockSeats(show, price, seats);
		OrderSureActivity sure = flow.open(OrderSureActivity.class, new Intent().putExtras(locked));
		sure.findViewById(R.id.useYHQ).performClick();
		Intent coupons = AppTestSupport.nextStarted();
		Order order = flow.tickets.data().order(((LockSeat) locked.getSerializable("lockSeat"))._order_no);
		return new Object[] { sure, coupons, order };
	}

	private static List<String> listed(UseCouponsActivity s) {
		ListAdapter a = ((GridView) s.findViewById(R.id.couponsGridView)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) out.add(((MyCoupon) a.getItem(i)).getSerial_number());
		return out;
	}

	private static void tap(UseCouponsActivity s, String serial) {
		GridView g = (GridView) s.findViewById(R.id.couponsGridView);
		int i = listed(s).indexOf(serial);
		// Clicks the item with the row view the adapter would draw at that position, as a real tap
		// would.
		g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
	}

	private static MyCoupon coupon(UseCouponsActivity s, String serial) {
		ListAdapter a = ((GridView) s.findViewById(R.id.couponsGridView)).getAdapter();
		int i = listed(s).indexOf(serial);
		// An empty MyCoupon for a serial that is not listed lets the wait conditions simply stay
		// false, rather than fail, while the list reloads.
		return i < 0 ? new MyCoupon() : (MyCoupon) a.getItem(i);
	}

	@Test
	public void couponsAreAppliedAndTakenOffAndThePriceFollows() throws Exception {
		Object[] o = order("s1001", "35", "h1-3-1", "h1-3-2");
		OrderSureActivity sure = (OrderSureActivity) o[0];
		Intent intent = (Intent) o[1];
		Order order = (Order) o[2];
		UseCouponsActivity s = flow.open(UseCouponsActivity.class, intent);
		// used-up coupons are left out; an expired one is listed as not usable
		assertTrue(AppTestSupport.waitFor(() -> listed(s).size() == 4));
		assertEquals("[SN40D, SN10B, SN20A, SN15X]", listed(s).toString());
		assertEquals("1", coupon(s, "SN15X").getIs_disabled());

		tap(s, "SN20A");
		// SN20A takes 20 off the 80 owed, leaving 60.00, and is then listed with 0.00 left. SN10B
		// then brings the total to 50.00.
		assertTrue(AppTestSupport.waitFor(() -> "60.00".equals(order.pay_amount) && listed(s).size() == 4
				&& "0.00".equals(coupon(s, "SN20A").getRemain_value())));
		assertEquals("使用成功", TicketFlow.toast());
		tap(s, "SN10B");
		assertTrue(AppTestSupport.waitFor(() -> "50.00".equals(order.pay_amount) && listed(s).size() == 4
				&& "0.00".equals(coupon(s, "SN10B").getRemain_value())));

		// a used coupon stays on a paid order, and so does the price
		order.status = "1";
		tap(s, "SN20A");
		assertTrue(AppTestSupport.waitFor(() -> "取消失败".equals(TicketFlow.toast())));
		s.findViewById(R.id.back).performClick();
		assertEquals("50.00", shadowOf(s).getResultIntent().getStringExtra("payamount"));
		order.status = "0";

		// a used coupon of this order is taken off again
		tap(s, "SN20A");
		assertTrue(AppTestSupport.waitFor(() -> "取消成功".equals(TicketFlow.toast()) && listed(s).size() == 4));
		// Taking SN20A off adds its 20 back (50 + 20 = 70.00), and the coupon has its 20.00 again.
		assertEquals("70.00", order.pay_amount);
		assertEquals("20.00", flow.tickets.data().coupon("SN20A").remain_value);

		s.findViewById(R.id.back).performClick();
		assertEquals(1, shadowOf(s).getResultCode());
		// Handing the returned intent back to the order screen puts ￥70 in both the amount and the
		// submit label.
		TicketFlow.result(sure, intent, 1, shadowOf(s).getResultIntent());
		assertEquals("￥70", ((TextView) sure.findViewById(R.id.needPayMoney)).getText().toString());
		assertEquals("￥70提交订单", ((TextView) sure.findViewById(R.id.sureOrder)).getText().toString());
	}

	@Test
	public void oneCouponASeatUnknownCodesAndAFailingServerChangeNothing() throws Exception {
		Object[] o = order("s1003", "30", "h1-1-1");
		Order order = (Order) o[2];
		UseCouponsActivity s = flow.open(UseCouponsActivity.class, (Intent) o[1]);
		assertTrue(AppTestSupport.waitFor(() -> listed(s).size() == 4));
		// a coupon worth more than the order keeps the rest, and is listed once
		tap(s, "SN40D");
		// The single-seat order owes 30, so SN40D pays all of it and keeps 40 − 30 = 10.00.
		assertTrue(AppTestSupport.waitFor(() -> "10.00".equals(coupon(s, "SN40D").getRemain_value())));
		assertEquals("[SN40D, SN10B, SN20A, SN15X]", listed(s).toString());
		assertEquals("0.00", order.pay_amount);
		tap(s, "SN20A");
		// With one seat and SN40D already applied, a second coupon is refused with a toast.
		assertEquals("1个座位只能使用1张优惠券", TicketFlow.toast());
		// a coupon not on this order is not taken off, and the price stays
		tap(s, "SN15X");
		assertTrue(AppTestSupport.waitFor(() -> "取消失败".equals(TicketFlow.toast())));

		((TextView) s.findViewById(R.id.couponEdit)).setText("NOPE1");
		s.findViewById(R.id.couponYanzheng).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "优惠券不存在".equals(TicketFlow.toast())));
		assertEquals("0.00", order.pay_amount);
		s.findViewById(R.id.back).performClick();
		// The back result carries the 0.00 still owed, since the unknown code changed nothing.
		assertEquals("0.00", shadowOf(s).getResultIntent().getStringExtra("payamount"));

		flow.ticketsDown();
		UseCouponsActivity off = flow.open(UseCouponsActivity.class, (Intent) o[1]);
		AppTestSupport.settle();
		AppTestSupport.settle();
		// With the ticket server stopped and the app still pointed at its closed port, the coupon
		// list stays empty.
		assertEquals(0, listed(off).size());
	}
}
