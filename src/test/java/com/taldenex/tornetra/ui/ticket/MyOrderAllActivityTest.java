/*
 * Checks the order list opened from PersonActivity's "my orders" button, and OrderDetailActivity
 * opened from its rows. setUp logs in before each test; orders() opens the list and waits for a
 * given row count, rows() renders every row through the adapter as "name [state] price count", and
 * detail() taps a row, records its "from" extra and opens the detail. The first test cancels an
 * unpaid order and checks the reread list and a completed order's code. The second creates a
 * voucher order, pays both unpaid orders through OrderSureActivity and OrderConfirmActivity, and
 * then shows the list hidden when the server fails.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeat;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeatHander;
import com.taldenex.tornetra.ui.ticket.util.Analysis;
import com.taldenex.tornetra.ui.ticket.xmlrpc.android.Net;
import com.tornetra.sns.R;
import com.tornetra.sns.more.PersonActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ticket.TicketData.Order;

/** my orders by state from the personal centre (GetOrder list), an order's detail, and paying or cancelling it there. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderAllActivityTest {
	private TicketFlow flow;

	@Before
	public void setUp() {
		flow = new TicketFlow();
		// Every test here runs as the logged-in user whose token flow.auth() returns.
		flow.login();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	/** The personal centre's "my orders", with its list loaded */
	private MyOrderAllActivity orders(int count) {
		// The list loads asynchronously; waiting for a wrong count fails the assertTrue.
		PersonActivity person = flow.open(PersonActivity.class, new Intent());
		person.findViewById(R.id.myOrder).performClick();
		Intent next = AppTestSupport.nextStarted();
		assertEquals(MyOrderAllActivity.class.getName(), next.getComponent().getClassName());
		MyOrderAllActivity s = flow.open(MyOrderAllActivity.class, next);
		assertTrue(AppTestSupport.waitFor(() -> count(s) == count));
		return s;
	}

	private static int count(MyOrderAllActivity s) {
		return list(s).getAdapter().getCount();
	}

	private static ListView list(MyOrderAllActivity s) {
		return (ListView) s.findViewById(R.id.myorderAll_list);
	}

	/** "name [state] price count" of each row */
	private static List<String> rows(MyOrderAllActivity s) {
		// getView with a null convertView builds each row fresh, so rows are read even when off
		// screen; a trailing " yyyy-MM-dd" is cut so the strings don't depend on order dates.
		List<String> out = new ArrayList<String>();
		ListView l = list(s);
		for (int i = 0; i < count(s); i++) {
			View v = l.getAdapter().getView(i, null, l);
			out.add(AppTestSupport.screenText(v).replace('\n', ' ').trim().replaceAll(" \\d{4}-\\d{2}-\\d{2}$", ""));
		}
		return out;
	}

	/** Taps an order and opens the screen it starts */
	private OrderDetailActivity detail(MyOrderAllActivity s, int row, String[] from) {
		// from is a one-element array that returns the Intent's "from" extra beside the activity:
		// "nopayway" for the unpaid order, "other" for the completed one.
		ListView l = list(s);
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		Intent i = AppTestSupport.nextStarted();
		from[0] = i.getStringExtra("from");
		OrderDetailActivity d = flow.open(OrderDetailActivity.class, i);
		// A non-empty status text shows the detail has loaded.
		assertTrue(AppTestSupport.waitFor(() -> text(d, R.id.orderStatuss).length() > 0));
		return d;
	}

	private static String text(android.app.Activity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	@Test
	public void ordersAreListedByStateAndAnUnpaidOneIsCancelledInItsDetail() {
		MyOrderAllActivity s = orders(4);
		assertEquals("[远航 [等待付款] ￥60 2张, 远航 [已过期] ￥30 1张, 夏日来信 [已取消] ￥32 1张, 远航 [已完成] ￥60 2张]",
				rows(s).toString());
		// The list request carries the token and "all".
		assertEquals("[" + flow.auth() + ", all]", flow.tickets.data().lastRequest("list").args.toString());

		String[] from = new String[1];
		OrderDetailActivity d = detail(s, 0, from);
		assertEquals("nopayway", from[0]);
		assertEquals("T903", text(d, R.id.orderNum));
		assertEquals("等待付款", text(d, R.id.orderStatuss));
		assertEquals("座位 2排5号,2排6号", text(d, R.id.orderSeat));
		assertEquals("地点 星河影城(朝阳店)", text(d, R.id.place));
		assertEquals(View.VISIBLE, d.findViewById(R.id.payContent).getVisibility());
		// Cancelling sets the order's status to "2", puts seat h1-2-5 of s1003 back to "A" and
		// hides the pay area.
		d.findViewById(R.id.deleteBut).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "已取消".equals(text(d, R.id.orderStatuss))));
		assertEquals(View.GONE, d.findViewById(R.id.payContent).getVisibility());
		assertEquals("2", flow.tickets.data().order("T903").status);
		assertEquals("A", flow.tickets.data().seatStatus("s1003", "h1-2-5"));

		// back in the list, which is read again
		d.findViewById(R.id.back).performClick();
		// The detail's result is handed to the list, which sends a second "list" request; its
		// first row then shows the cancelled state.
		TicketFlow.result(s, d.getIntent(), 0, shadowOf(d).getResultIntent());
		assertTrue(AppTestSupport.waitFor(() -> flow.tickets.data().requests("list").size() == 2 && count(s) == 4
				&& rows(s).get(0).contains("[已取消]")));

		// a paid order shows its ticket code and can't be paid or cancelled
		OrderDetailActivity paid = detail(s, 3, from);
		// Row 3 is the completed order; its ticket code shows and the pay area stays hidden.
		assertEquals("other", from[0]);
		assertEquals("已完成", text(paid, R.id.orderStatuss));
		assertEquals("88120901",
				text(paid, R.id.orderEditNum));
		assertEquals(View.GONE, paid.findViewById(R.id.payContent).getVisibility());
	}

	@Test
	public void unpaidOrdersArePaidFromTheirDetailAndAFailedListIsHidden() throws Exception {
		// a voucher order, and the unpaid seat order T903
		GeneralLockSeatHander h = new GeneralLockSeatHander();
		// The voucher order is created with exchange "e1" and count "2" before the list opens, so
		// the list has 5 rows led by this order at 2 × 35 = ￥70.
		Analysis.parser(h, Net.getGeneralOrder(flow.auth(), "e1", "2", ""));
		GeneralLockSeat voucher = h.lockSeat;
		MyOrderAllActivity s = orders(5);
		assertEquals("2D通兑票 [等待付款] ￥70 2张", rows(s).get(0));

		// Rows 0 and 1 are the voucher order and T903; each is paid through OrderSureActivity and
		// OrderConfirmActivity.
		for (int row = 0; row < 2; row++) {
			String[] from = new String[1];
			OrderDetailActivity d = detail(s, row, from);
			String no = text(d, R.id.orderNum);
			d.findViewById(R.id.payBut).performClick();
			Intent sure = AppTestSupport.nextStarted();
			OrderSureActivity os = flow.open(OrderSureActivity.class, sure);
			os.findViewById(R.id.sureOrder).performClick();
			OrderConfirmActivity pay = flow.open(OrderConfirmActivity.class, AppTestSupport.nextStarted());
			// The next PayTask result is set to "9000" before the tap; the test then expects the
			// success dialog and status "9".
			PayTask.setNextResultStatus("9000");
			pay.findViewById(R.id.zhifubaoPayContent).performClick();
			assertTrue(AppTestSupport.waitFor(() -> "支付成功!".equals(TicketFlow.dialog())));
			Order order = flow.tickets.data().order(no);
			assertEquals(no, "9", order.status);
			// back at the detail, which is read again
			TicketFlow.result(d, sure, 1, sure);
			assertTrue(AppTestSupport.waitFor(() -> "已完成".equals(text(d, R.id.orderStatuss))));
			assertEquals(order.validation_code, text(d, R.id.orderEditNum));
			// Clears Robolectric's record of the latest dialog before the next pass waits for its
			// own dialog.
			org.robolectric.shadows.ShadowAlertDialog.reset();
		}
		assertEquals("9", flow.tickets.data().order(voucher.order_no).status);

		// With the ticket server down, a fresh list ends with its ListView GONE.
		flow.ticketsDown();
		MyOrderAllActivity off = flow.open(MyOrderAllActivity.class, new Intent());
		assertTrue(AppTestSupport.waitFor(() -> list(off).getVisibility() == View.GONE));
	}
}
