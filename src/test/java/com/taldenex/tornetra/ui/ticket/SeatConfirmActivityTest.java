/*
 * Robolectric tests of SeatConfirmActivity, reached the way the showing list reaches it.
 * FieldCountChooseActivity is opened for a cinema, a showing row is tapped, and the intent that
 * starts is reused to open the seat map. Seat cells are ETTextView children of the rows in
 * seatLayout, found by seat id, and each tap selects a seat or gives it back under the screen's
 * rules. Pressing below_image locks the chosen seats on the server and starts OrderSureActivity. A
 * result of 1 from that screen cancels the lock and reloads the map, and seat and order state is
 * checked in the server's records as well as on screen.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.RegisterActivity;
import com.taldenex.tornetra.ui.ticket.bean.LockSeat;
import com.taldenex.tornetra.widget.ETTextView;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ticket.TicketData.Order;

/** the seat map of a showing (GetSeat), choosing seats and locking them (LockSeat). */
@RunWith(RobolectricTestRunner.class)
public class SeatConfirmActivityTest {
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

	/** The showing list's intent for the row-th showing of today (as DistrictCinemaTicketsActivityNew opens it). */
	private Intent showing(String cinemaId, String cinemaName, int row) {
		// dayIndex 0 picks today's showings. aid "41" matches the id TicketListActivityTest
		// expects the ticket list to pass for its first film.
		Intent i = new Intent().putExtra("from", "DistrictCinemaTicketsActivity").putExtra("cinemaId", cinemaId)
				.putExtra("cinemaName", cinemaName).putExtra("aid", "41").putExtra("dayIndex", 0);
		FieldCountChooseActivity list = flow.open(FieldCountChooseActivity.class, i);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.field_count_list_layout);
		// The rows fill only after a network reply, so the test waits until the requested row
		// exists before tapping it.
		assertTrue(AppTestSupport.waitFor(() -> rows.getChildCount() > row));
		rows.getChildAt(row).performClick();
		return AppTestSupport.nextStarted();
	}

	private SeatConfirmActivity seats(Intent intent) {
		SeatConfirmActivity s = flow.open(SeatConfirmActivity.class, intent);
		LinearLayout grid = (LinearLayout) s.findViewById(R.id.seatLayout);
		// The test likewise waits for the seat grid, which gets rows only once the seat plan has
		// been read.
		assertTrue(AppTestSupport.waitFor(() -> grid.getChildCount() > 0));
		return s;
	}

	/** The seat cell holding this seat id, or null */
	static ETTextView seat(SeatConfirmActivity s, String id) {
		LinearLayout grid = (LinearLayout) s.findViewById(R.id.seatLayout);
		for (int r = 0; r < grid.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) grid.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				View v = row.getChildAt(c);
				if (v instanceof ETTextView && id.equals(((ETTextView) v).getSeatItem()._id)) return (ETTextView) v;
			}
		}
		return null;
	}

	private static int art(View v) {
		// Gives the drawable resource the background was created from, which tells a sold seat
		// (zuowei_02) from a free one (zuowei_01).
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void soldSeatsAreShownChosenSeatsAreLockedAndNotOfferedAgain() {
		Intent intent = showing("c101", "星河影城(朝阳店)", 0);
		assertEquals(SeatConfirmActivity.class.getName(), intent.getComponent().getClassName());
		SeatConfirmActivity s = seats(intent);
		assertEquals("s1001", flow.tickets.data().lastRequest("get_kiosk_seat_plan").get(0));
		// The seat price of 35 plus the ￥5 fee is the ￥40 at the end of the time line.
		assertTrue(((TextView) s.findViewById(R.id.timeDataTv)).getText().toString().endsWith("￥40(含服务费 ￥5/张)"));
		// sold seats in the data are drawn taken and can't be chosen
		assertEquals(R.drawable.zuowei_02, art(seat(s, "h1-1-3")));
		assertEquals(R.drawable.zuowei_01, art(seat(s, "h1-1-1")));
		seat(s, "h1-1-3").performClick();
		assertEquals("选座失败", TicketFlow.toast());
		assertFalse(seat(s, "h1-1-3").getSeclect());

		seat(s, "h1-2-1").performClick();
		seat(s, "h1-2-2").performClick();
		// Each chosen seat adds a space, then its row and number, to seatName.
		assertEquals(" 2排1号 2排2号", ((TextView) s.findViewById(R.id.seatName)).getText().toString());
		s.findViewById(R.id.below_image).performClick();
		// Both the lock request and the toast follow the server reply, so the test waits for both.
		assertTrue(AppTestSupport.waitFor(() -> flow.tickets.data().lastRequest("lockseat") != null && TicketFlow
				.toast().equals("请15分钟内付款")));
		Intent sure = AppTestSupport.nextStarted();
		assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
		LockSeat lock = (LockSeat) sure.getSerializableExtra("lockSeat");
		Order order = flow.tickets.data().order(lock._order_no);
		assertEquals("0", order.status);
		// Two seats at 40 give 80.00, and a locked seat moves to P.
		assertEquals("80.00", lock._total_amount);
		assertEquals(2, sure.getIntExtra("seating", 0));
		assertEquals("P", flow.tickets.data().seatStatus("s1001", "h1-2-1"));

		// another look at the same showing: the locked seats are taken
		SeatConfirmActivity again = seats(intent);
		seat(again, "h1-2-2").performClick();
		assertEquals("选座失败", TicketFlow.toast());
		assertFalse(seat(again, "h1-2-2").getSeclect());

		// backing out of the order cancels it and the seat map is read again
		TicketFlow.result(s, sure, 1, sure);
		assertTrue(AppTestSupport.waitFor(() -> "2".equals(order.status) && seat(s, "h1-2-1") != null));
		assertEquals("A", flow.tickets.data().seatStatus("s1001", "h1-2-1"));
		assertEquals("A", seat(s, "h1-2-1").getSeatItem()._status);
		// There are three seat-plan reads: the first map, the second look at the showing and the
		// reload after cancelling.
		assertEquals(3, flow.tickets.data().requests("get_kiosk_seat_plan").size());
	}

	@Test
	public void choiceMustBeNextToChosenSeatsAndWithinTheLimit() {
		SeatConfirmActivity s = seats(showing("c101", "星河影城(朝阳店)", 1));
		seat(s, "h2-1-1").performClick();
		// h2-1-3 is not next to h2-1-1, so it is refused. The loop then adds 2 to 5, reaching five
		// seats, and 6 is refused.
		seat(s, "h2-1-3").performClick();
		assertEquals("不能隔开选位", TicketFlow.toast());
		assertFalse(seat(s, "h2-1-3").getSeclect());
		for (int i = 2; i <= 6; i++) seat(s, "h2-1-" + i).performClick();
		assertEquals("不能超5个座位", TicketFlow.toast());
		assertFalse(seat(s, "h2-1-6").getSeclect());
		// a chosen seat is given back by a second tap
		seat(s, "h2-1-5").performClick();
		assertFalse(seat(s, "h2-1-5").getSeclect());
		assertEquals(" 1排1号 1排2号 1排3号 1排4号", ((TextView) s.findViewById(R.id.seatName)).getText().toString());

		// cinemas named 金逸… take at most 4
		SeatConfirmActivity jy = seats(showing("c102", "金逸影城(海淀店)", 0));
		for (int i = 1; i <= 5; i++) seat(jy, "h1-1-" + i).performClick();
		assertEquals("最多只能选择4个座位", TicketFlow.toast());
		assertFalse(seat(jy, "h1-1-5").getSeclect());
	}

	@Test
	public void lockFailsForTakenSeatsTheVipDailyLimitAndLoggedOutUsersUntilTheyLogIn() throws Exception {
		SeatConfirmActivity s = seats(showing("c101", "星河影城(朝阳店)", 0));
		seat(s, "h1-4-2").performClick();
		// the seat is locked elsewhere after the map was read
		flow.lockSeats("s1001", "35", "h1-4-2");
		s.findViewById(R.id.below_image).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "锁位失败".equals(TicketFlow.toast())));
		assertNull(AppTestSupport.nextStarted());
		// A second tap gives h1-4-2 back, so it is left out of the next lock.
		seat(s, "h1-4-2").performClick();

		// 5 tickets a day at the member price: T903 (2, locked now) and two single seats leave 1
		flow.tickets.data().order("T903").lock_time = System.currentTimeMillis();
		flow.lockSeats("s1001", "35", "h1-4-8");
		seat(s, "h1-4-3").performClick();
		seat(s, "h1-4-4").performClick();
		s.findViewById(R.id.below_image).performClick();
		assertTrue(AppTestSupport.waitFor(() -> TicketFlow.toast().startsWith("每一个自然日")));
		assertEquals("A", flow.tickets.data().seatStatus("s1001", "h1-4-3"));
		// There are four lock requests: the outside lock of h1-4-2, the failed screen lock, the
		// lock of h1-4-8 and the refused two-seat lock.
		assertEquals(4, flow.tickets.data().requests("lockseat").size());

		TornetraApp.getInstance().saveUser(null);
		// With no user saved, submitting opens RegisterActivity and sends no lock, so the count
		// stays at 4 after settling.
		s.findViewById(R.id.below_image).performClick();
		assertEquals(RegisterActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		AppTestSupport.settle();
		assertEquals(4, flow.tickets.data().requests("lockseat").size());

		// opened logged out, then logged in from the login page: the lock carries that login's token
		SeatConfirmActivity late = seats(showing("c101", "星河影城(朝阳店)", 0));
		seat(late, "h1-4-5").performClick();
		// The login happens after the screen opened and a seat was chosen, so the lock has to read
		// the token at submit time.
		String auth = flow.login().getAuth();
		late.findViewById(R.id.below_image).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "请15分钟内付款".equals(TicketFlow.toast())));
		assertEquals(auth, flow.tickets.data().lastRequest("lockseat").get(0));
	}
}
