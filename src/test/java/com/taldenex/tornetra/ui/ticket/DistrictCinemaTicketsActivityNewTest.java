/*
 * Checks the screen listing the cinemas that show a film in the current city. film() gives the
 * extras the film list passes, rows() flattens the llListRoot layout into district headers and
 * "[tag] name" cinema rows, and row() finds a cinema row by the venue name in its CinemaItem tag.
 * The tests cover grouping by district and what each kind of cinema opens, a city change through
 * the city screen, nearby cinemas when a longitude and latitude are stored, a city with no
 * cinemas, a failed server, and a city picked while no network is active.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.CinemaItem;
import com.taldenex.tornetra.util.SPUtil;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the cinemas showing a film in the chosen city, by district and nearby (GetCinema). */
@RunWith(RobolectricTestRunner.class)
public class DistrictCinemaTicketsActivityNewTest {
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

	/** The extras the film list's ticket icon passes (TicketListAdapter) */
	private static Intent film() {
		// Film id 41 is sent as the first argument of the cinema list requests.
		return new Intent().putExtra("title", "远航").putExtra("id", 41).putExtra("from", "DetailPageActivity");
	}

	/** The rows of the list: "[tag] name" for cinemas, "name" for headers, in order */
	private static List<String> rows(DistrictCinemaTicketsActivityNew s) {
		LinearLayout root = (LinearLayout) s.findViewById(R.id.llListRoot);
		List<String> out = new ArrayList<String>();
		// Children without a tvName view are skipped; a child tagged with a CinemaItem gets its
		// tvTag text in brackets, any other child counts as a district header.
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			TextView name = (TextView) v.findViewById(R.id.tvName);
			if (name == null) continue;
			out.add(v.getTag() instanceof CinemaItem
					? "[" + ((TextView) v.findViewById(R.id.tvTag)).getText() + "] " + name.getText()
					: name.getText().toString());
		}
		return out;
	}

	private static View row(DistrictCinemaTicketsActivityNew s, String cinema) {
		LinearLayout root = (LinearLayout) s.findViewById(R.id.llListRoot);
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v.getTag() instanceof CinemaItem && cinema.equals(((CinemaItem) v.getTag())._venue_name)) return v;
		}
		// No cinema with that name gives null, so a following performClick would throw
		// NullPointerException.
		return null;
	}

	@Test
	public void cinemasOfTheCityByDistrictLeadToShowingsOrVouchers() {
		DistrictCinemaTicketsActivityNew s = flow.open(DistrictCinemaTicketsActivityNew.class, film());
		// Seven rows for city 1: three district headers and four cinemas, requested with film 41
		// and city 1.
		assertTrue(AppTestSupport.waitFor(() -> rows(s).size() == 7));
		assertEquals("[41, 1]", flow.tickets.data().lastRequest("get_showing_cinema_list").args.toString());
		List<String> rows = rows(s);
		// Rows are read relative to each header, so the checks hold whatever order the districts
		// come in.
		int chaoyang = rows.indexOf("朝阳区");
		assertEquals("[座] 星河影城(朝阳店)", rows.get(chaoyang + 1));
		assertEquals("[券] 光华通兑影院", rows.get(chaoyang + 2));
		assertEquals("[座] 金逸影城(海淀店)", rows.get(rows.indexOf("海淀区") + 1));
		assertEquals("[座] 东城影剧院", rows.get(rows.indexOf("东城区") + 1));

		// A [座] cinema opens FieldCountChooseActivity with its cinemaId and the film id; a [券]
		// cinema opens CinemaGeneralTicketsActivity with its own aid and phone.
		row(s, "星河影城(朝阳店)").performClick();
		Intent seat = AppTestSupport.nextStarted();
		assertEquals(FieldCountChooseActivity.class.getName(), seat.getComponent().getClassName());
		assertEquals("c101", seat.getStringExtra("cinemaId"));
		assertEquals("41", seat.getStringExtra("aid"));
		row(s, "光华通兑影院").performClick();
		Intent voucher = AppTestSupport.nextStarted();
		assertEquals(CinemaGeneralTicketsActivity.class.getName(), voucher.getComponent().getClassName());
		assertEquals("9103", voucher.getStringExtra("aid"));
		assertEquals("010-60000103", voucher.getStringExtra("tel"));

		// another city from the city screen
		s.findViewById(R.id.rightBut).performClick();
		// The city screen is opened with type "movie"; returning cityid "2" reloads the list with
		// film 41 and city 2, now 4 rows.
		Intent city = AppTestSupport.nextStarted();
		assertEquals("movie", city.getStringExtra("type"));
		TicketFlow.result(s, city, 1, new Intent().putExtra("cityid", "2").putExtra("cityname", "上海"));
		assertTrue(AppTestSupport.waitFor(() -> rows(s).size() == 4));
		assertEquals("[41, 2]", flow.tickets.data().lastRequest("get_showing_cinema_list").args.toString());
		assertTrue(rows(s).contains("[座] 浦江影城"));
		assertTrue(rows(s).contains("[券] 外滩通兑影院"));
		assertEquals("上海", ((TextView) s.findViewById(R.id.rightBut)).getText().toString());
		assertEquals("2", SPUtil.get(s, "city_id", ""));
	}

	@Test
	public void nearbyCinemasComeFirstAndEmptyOrFailedAnswersAreShown() {
		// With a longitude and latitude stored, the nearby list is requested too; 11 rows are the
		// 7 district rows plus a nearby header and three nearby cinemas.
		SPUtil.set(org.robolectric.RuntimeEnvironment.getApplication(), "baodu_lon", "116.455");
		SPUtil.set(org.robolectric.RuntimeEnvironment.getApplication(), "baodu_llat", "39.915");
		DistrictCinemaTicketsActivityNew s = flow.open(DistrictCinemaTicketsActivityNew.class, film());
		assertTrue(AppTestSupport.waitFor(() -> rows(s).size() == 11));
		assertEquals("[41, 1, 116.455, 39.915]",
				flow.tickets.data().lastRequest("get_nearby_cinema_list").args.toString());
		// within 5 km, nearest first; the district list follows
		assertEquals("[附近影院, [券] 光华通兑影院, [座] 星河影城(朝阳店), [座] 东城影剧院]", rows(s).subList(0, 4).toString());
		assertEquals(View.GONE, s.findViewById(R.id.nocinema).getVisibility());

		// no cinema shows it in 广州
		SPUtil.set(org.robolectric.RuntimeEnvironment.getApplication(), "baodu_lon", "");
		// With the longitude empty and city 3 stored, the new screen shows the nocinema view and
		// no rows.
		SPUtil.set(s, "city_id", "3");
		SPUtil.set(s, "city_name", "广州");
		DistrictCinemaTicketsActivityNew none = flow.open(DistrictCinemaTicketsActivityNew.class, film());
		assertTrue(AppTestSupport.waitFor(() -> none.findViewById(R.id.nocinema).getVisibility() == View.VISIBLE));
		assertEquals(0, rows(none).size());

		// With the ticket server down, the screen finishes.
		flow.ticketsDown();
		DistrictCinemaTicketsActivityNew off = flow.open(DistrictCinemaTicketsActivityNew.class, film());
		assertTrue(AppTestSupport.waitFor(() -> off.isFinishing()));
	}

	@Test
	public void aCityPickedOfflineIsKeptForTheNextOpen() {
		// Clearing the active network info makes the device appear offline; a city picked then
		// still updates the right button and stores city_id "2".
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DistrictCinemaTicketsActivityNew s = flow.open(DistrictCinemaTicketsActivityNew.class, film());
		s.findViewById(R.id.rightBut).performClick();
		TicketFlow.result(s, AppTestSupport.nextStarted(), 1,
				new Intent().putExtra("cityid", "2").putExtra("cityname", "上海"));
		assertEquals("上海", ((TextView) s.findViewById(R.id.rightBut)).getText().toString());
		assertEquals("2", SPUtil.get(s, "city_id", ""));
	}
}
