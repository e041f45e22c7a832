/*
 * Checks the screen listing a film's showings at one seat cinema by day, and the seat screen's
 * route back to it for a change. cinema() gives the extras passed by the cinema list, day()
 * formats today plus n days as yyyy-MM-dd, and rows() turns the showing list into one line. The
 * first test logs in, reads today, tomorrow and an empty third tab, sends a showing to
 * SeatConfirmActivity, then changes it through ChangeMovieTime and checks that the seat plan, lock
 * and order screen follow. The second checks the prices shown without login and a failed showing
 * request.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.tornetra.sns.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** a film's showings at a cinema by day (GetShowing), the choice of one, and changing it from the seat map. */
@RunWith(RobolectricTestRunner.class)
public class FieldCountChooseActivityTest {
	/**
	 * Built fresh in setUp and stopped in tearDown for each test.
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

	/** The extras DistrictCinemaTicketsActivityNew passes for a seat cinema */
	private static Intent cinema() {
		return new Intent().putExtra("from", "DistrictCinemaTicketsActivity").putExtra("cinemaId", "c101")
				.putExtra("cinemaName", "星河影城(朝阳店)").putExtra("tel", "010-60000101").putExtra("address", "朝阳区建国路88号")
				.putExtra("aid", "41").putExtra("dayIndex", 0).putExtra("imgUrl", "");
	}

	private static String day(int plus) {
		// The default calendar and time zone are used with Locale.ROOT for ASCII digits; the check
		// matches only if the screen reads the same clock on the same day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
	}

	/** time, hall and price of each listed showing */
	private static String rows(FieldCountChooseActivity s) {
		// screenText's newlines become spaces, so each showing's time, hall, format, language and
		// price read as one string.
		return AppTestSupport.screenText(s.findViewById(R.id.field_count_list_layout)).replace('\n', ' ').trim();
	}

	@Test
	public void showingsOfEachDayAndTheChosenOneGoToTheSeatMap() {
		flow.login();
		FieldCountChooseActivity s = flow.open(FieldCountChooseActivity.class, cinema());
		assertTrue(AppTestSupport.waitFor(() -> rows(s).length() > 0));
		// The request carries cinema c101, film 41 and the logged-in token; logged out, the third
		// value is empty.
		assertEquals("[c101, 41, " + flow.auth() + "]", flow.tickets.data().lastRequest("get_activity_detail").args.toString());
		assertEquals(day(0), ((TextView) s.findViewById(R.id.datetime)).getText().toString());
		// The 2D showing reads ￥35 here and ￥45 in the logged-out test.
		assertEquals("19:30 1号厅 2D 国语 ￥35 21:40 2号厅 3D 国语 ￥55", rows(s));
		s.findViewById(R.id.field_count_tomorrow).performClick();
		assertEquals("14:00 1号厅 2D 国语 ￥30", rows(s));
		// The third day tab has no showings, so the nomessage view becomes visible.
		s.findViewById(R.id.field_count_acquired).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.nomessage).getVisibility());
		s.findViewById(R.id.field_count_today).performClick();

		((LinearLayout) s.findViewById(R.id.field_count_list_layout)).getChildAt(0).performClick();
		// Today's first showing is chosen, so the bundle carries showid s1001, price 35 and fee 5.
		Intent seat = AppTestSupport.nextStarted();
		assertEquals(SeatConfirmActivity.class.getName(), seat.getComponent().getClassName());
		Bundle b = seat.getBundleExtra("bundle");
		assertEquals("s1001", b.getString("showid"));
		assertEquals("35", b.getString("vipPrice"));
		assertEquals("5", b.getString("fee"));
		assertEquals("星河影城(朝阳店)", b.getString("cinameName"));

		// 更改: the same showings, the chosen one is sent back and the seat map follows it
		SeatConfirmActivity seats = flow.open(SeatConfirmActivity.class, seat);
		LinearLayout grid = (LinearLayout) seats.findViewById(R.id.seatLayout);
		assertTrue(AppTestSupport.waitFor(() -> grid.getChildCount() > 0));
		// The change screen gets the current showing under "cinemId" and lists showings with no
		// second get_activity_detail request.
		seats.findViewById(R.id.rightBut).performClick();
		Intent change = AppTestSupport.nextStarted();
		assertEquals("s1001", change.getBundleExtra("bundle").getString("cinemId"));
		ChangeMovieTime c = flow.open(ChangeMovieTime.class, change);
		assertEquals(1, flow.tickets.data().requests("get_activity_detail").size());
		// Tomorrow's first showing is s1003; choosing it finishes ChangeMovieTime, and its result
		// makes the seat screen load s1003's seat plan and show tomorrow's date, 14:00 and ￥30.
		c.findViewById(R.id.field_count_tomorrow).performClick();
		((LinearLayout) c.findViewById(R.id.field_count_list_layout)).getChildAt(0).performClick();
		assertTrue(c.isFinishing());
		TicketFlow.result(seats, change, 1, org.robolectric.Shadows.shadowOf(c).getResultIntent());
		assertTrue(AppTestSupport.waitFor(() -> "s1003".equals(flow.tickets.data().lastRequest("get_kiosk_seat_plan")
				.get(0))));
		assertEquals(day(1) + " 14:00 ￥30", ((TextView) seats.findViewById(R.id.timeDataTv)).getText().toString());
		// the lock and the order page take the new showing
		assertTrue(AppTestSupport.waitFor(() -> SeatConfirmActivityTest.seat(seats, "h1-1-1") != null));
		// Seat h1-1-1 must exist in the new plan before the tap; the lock then names s1003 and the
		// order screen gets price "30".
		SeatConfirmActivityTest.seat(seats, "h1-1-1").performClick();
		seats.findViewById(R.id.below_image).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "请15分钟内付款".equals(TicketFlow.toast())));
		assertEquals("s1003", flow.tickets.data().lastRequest("lockseat").get(1));
		assertEquals("30", AppTestSupport.nextStarted().getStringExtra("price"));
	}

	@Test
	public void loggedOutUsersSeeThePriceAndAFailedCallIsTold() {
		FieldCountChooseActivity s = flow.open(FieldCountChooseActivity.class, cinema());
		assertTrue(AppTestSupport.waitFor(() -> rows(s).length() > 0));
		assertEquals("", flow.tickets.data().lastRequest("get_activity_detail").get(2));
		assertEquals("19:30 1号厅 2D 国语 ￥45 21:40 2号厅 3D 国语 ￥55", rows(s));

		flow.ticketsDown();
		// With the ticket server down, the showing call fails, a toast reports it and nomessage
		// shows.
		FieldCountChooseActivity off = flow.open(FieldCountChooseActivity.class, cinema());
		assertTrue(AppTestSupport.waitFor(() -> "获取场次失败".equals(TicketFlow.toast())));
		assertEquals(View.VISIBLE, off.findViewById(R.id.nomessage).getVisibility());
	}
}
