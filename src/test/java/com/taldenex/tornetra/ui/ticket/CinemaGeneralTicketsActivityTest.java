/*
 * Drives the voucher-ticket screen through a TicketFlow, which opens activities, logs in and
 * exposes the ticket server's recorded requests, orders and cinema stock. open() launches the
 * screen with cinema()'s extras and waits for two ticket rows; ticket() and count() read a row and
 * its quantity. The first test buys three 2D vouchers, checks the lock request, the order screen
 * it starts and the held stock, then returns to the screen to show the order cancelled and the
 * stock restored. The second test checks the one-to-ten bounds, an order above stock and the
 * logged-out path.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.RegisterActivity;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeat;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ticket.TicketData.Order;

/** a voucher cinema's tickets (GetExchange), ordering some (LockExchange) and backing out (CancelOrder). */
@RunWith(RobolectricTestRunner.class)
public class CinemaGeneralTicketsActivityTest {
	/**
	 * Built fresh in setUp and stopped in tearDown, so no test sees another test's server.
	 */
	private TicketFlow flow;

	@Before
	public void setUp() {
		flow = new TicketFlow();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	/** The extras DistrictCinemaTicketsActivityNew passes for a voucher cinema */
	private static Intent cinema() {
		return new Intent().putExtra("aid", "9103").putExtra("cinemaName", "光华通兑影院").putExtra("tel", "010-60000103")
				.putExtra("address", "朝阳区光华路9号").putExtra("traffic", "地铁10号线金台夕照站")
				.putExtra("business_hours", "09:30-23:00").putExtra("venuebaidu_x", "116.452")
				.putExtra("venuebaidu_y", "39.913");
	}

	private CinemaGeneralTicketsActivity open() {
		CinemaGeneralTicketsActivity s = flow.open(CinemaGeneralTicketsActivity.class, cinema());
		LinearLayout list = (LinearLayout) s.findViewById(R.id.ticketsdata_list);
		// Exactly two rows are expected, the 2D and 3D vouchers; any other count fails open().
		assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 2));
		return s;
	}

	private static View ticket(CinemaGeneralTicketsActivity s, int i) {
		return ((LinearLayout) s.findViewById(R.id.ticketsdata_list)).getChildAt(i);
	}

	private static String count(View ticket) {
		return ((TextView) ticket.findViewById(R.id.buy_ticket_number)).getText().toString();
	}

	@Test
	public void vouchersAreOrderedAndTheOrderIsCancelledWhenTheUserBacksOut() {
		flow.login();
		CinemaGeneralTicketsActivity s = open();
		assertEquals("9103", flow.tickets.data().lastRequest("get_exchange").get(0));
		// screenText joins a row's texts with newlines, so this fixes type, price, minus, count 1,
		// plus and buy in that order.
		assertEquals("2D通兑票\n￥35/张\n-\n1\n+\n购买\n", AppTestSupport.screenText(ticket(s, 0)));
		assertEquals("3D通兑票", ((TextView) ticket(s, 1).findViewById(R.id.cinema_ticket_type)).getText());
		// the cinema's phone shows, and its row dials it
		assertEquals("010-60000103", ((TextView) s.findViewById(R.id.phoneNum)).getText().toString());
		// The row dials by starting an Intent whose data is a tel: URI built from the cinema's
		// phone number.
		s.findViewById(R.id.phonenumShow).performClick();
		assertEquals("tel:010-60000103", AppTestSupport.nextStarted().getDataString());
		// Two taps on plus raise the count from 1 to 3, which gives the lock count "3" and the
		// total 3 × 35 = 105.
		ticket(s, 0).findViewById(R.id.tc_addtiket).performClick();
		ticket(s, 0).findViewById(R.id.tc_addtiket).performClick();
		ticket(s, 0).findViewById(R.id.buy_tiket).performClick();
		assertTrue(AppTestSupport.waitFor(() -> flow.tickets.data().lastRequest("lockexchange") != null));
		// The lock arguments are the user's token, exchange "e1", the count "3" and an empty last
		// value.
		assertEquals("[" + flow.auth() + ", e1, 3, ]", flow.tickets.data().lastRequest("lockexchange").args.toString());
		// The order screen starts only after the lock answers, so shadowNext is polled and keeps
		// the first Intent it returns.
		assertTrue(AppTestSupport.waitFor(() -> shadowNext() != null));
		Intent sure = next;
		assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
		assertEquals(105, sure.getIntExtra("allmoney", 0));
		assertEquals("3", sure.getStringExtra("buyTicketName"));
		assertEquals("35", sure.getStringExtra("shellTickekMoney"));
		Order order = flow.tickets.data().order(((GeneralLockSeat) sure.getSerializableExtra("generalLockSeat")).order_no);
		assertEquals("14", order.order_type);
		assertEquals("105.00", order.pay_amount);
		// The first exchange's stock reads 47 with 3 held; after the cancel it reads 50 again.
		assertEquals(47, flow.tickets.data().cinema("c103").exchanges.get(0).stock);

		// back from the order screen: the order is cancelled and the vouchers return
		TicketFlow.result(s, sure, 1, sure);
		// Returning to s from the order screen cancels the order, setting its status to "2" and
		// putting the vouchers back, while s stays open.
		assertTrue(AppTestSupport.waitFor(() -> "取消订单成功".equals(TicketFlow.toast())));
		assertEquals("2", order.status);
		assertEquals(50, flow.tickets.data().cinema("c103").exchanges.get(0).stock);
		assertFalse(s.isFinishing());
	}

	/**
	 * JUnit makes a new instance for each test, so this starts null in every test.
	 */
	private Intent next;

	private Intent shadowNext() {
		// Keeps the first non-null Intent so later polls and the assertions after the wait all
		// read the same one.
		if (next == null) next = AppTestSupport.nextStarted();
		return next;
	}

	@Test
	public void countStaysWithinOneToTenStockIsHeldAndLoggedOutUsersAreSentToLogin() {
		flow.login();
		CinemaGeneralTicketsActivity s = open();
		View t = ticket(s, 1);
		// The count starts at 1, so minus shows a toast and leaves it at 1.
		t.findViewById(R.id.tc_reducetiket).performClick();
		assertEquals("至少使用一张", TicketFlow.toast());
		assertEquals("1", count(t));
		((TextView) t.findViewById(R.id.buy_ticket_number)).setText("10");
		// With the count set to 10, plus shows a toast and leaves it at 10.
		t.findViewById(R.id.tc_addtiket).performClick();
		assertEquals("最多不能超过10张", TicketFlow.toast());
		assertEquals("10", count(t));
		// only 3 of the 3D vouchers are left
		((TextView) t.findViewById(R.id.buy_ticket_number)).setText("4");
		// Four exceeds the three 3D vouchers in stock, so the lock fails with a toast and the user
		// has 4 orders at the server.
		t.findViewById(R.id.buy_tiket).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "通信失败".equals(TicketFlow.toast())));
		assertEquals(4, flow.tickets.data().orders(flow.auth()).size());

		// With the saved user cleared, a newly opened screen sends the lock with an empty first
		// argument and starts RegisterActivity instead of the order screen.
		com.taldenex.tornetra.TornetraApp.getInstance().saveUser(null);
		ticket(open(), 1).findViewById(R.id.buy_tiket).performClick();
		assertTrue(AppTestSupport.waitFor(() -> shadowNext() != null));
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", flow.tickets.data().lastRequest("lockexchange").get(0));
		// The 3D stock is still 3 after both failed orders.
		assertEquals(3, flow.tickets.data().cinema("c103").exchanges.get(1).stock);
	}
}
