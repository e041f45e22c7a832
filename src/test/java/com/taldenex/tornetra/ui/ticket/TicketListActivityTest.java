/*
 * Robolectric tests of TicketListActivity against the JSON API server TicketFlow starts, with no
 * user logged in. The first tab lists films from request 8016, and rightBut switches its type
 * field between the two kinds of film. The second tab, chosen through SliderButtonWidget, lists
 * shows of the current city from request 8012, and there rightBut opens city selection instead.
 * Items are read from the adapter wrapped inside the list's HeaderViewListAdapter. Request counts
 * show which pages come from memory rather than from a new request.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.MainObj;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.tornetra.widget.SliderButtonWidget;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * films (ma 8016) and shows by city (ma 8012). Nothing in the running program starts this
 * screen (ActivityUtility.goTicket has no caller), so it is opened by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketListActivityTest {
	private TicketFlow flow;

	@Before
	public void setUp() {
		flow = new TicketFlow();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	private static ListView list(TicketListActivity s) {
		return (ListView) s.findViewById(R.id.listview1);
	}

	private static List<String> titles(TicketListActivity s) {
		// The list carries header views, so items come from the wrapped adapter, where position 0
		// is the first item.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(s).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) out.add(((MainObj) a.getWrappedAdapter().getItem(i)).getTitle());
		return out;
	}

	/** The row of the i-th item, as the list draws it */
	private static View row(TicketListActivity s, int i) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(s).getAdapter();
		// Builds a fresh row with no recycled view, so the widgets in a row can be checked and
		// clicked without the list laying itself out.
		return a.getWrappedAdapter().getView(i, null, list(s));
	}

	private TicketListActivity open() {
		TicketListActivity s = flow.open(TicketListActivity.class, new Intent());
		// Opening waits for the first film page, two titles, to arrive.
		assertTrue(AppTestSupport.waitFor(() -> titles(s).size() == 2));
		return s;
	}

	@Test
	public void filmsNowAndSoonAndTheTicketIconLeadsToTheCinemas() {
		TicketListActivity s = open();
		// The first page asks for type 1, and tapping rightBut asks for type 2.
		assertEquals("1", flow.api.data().lastRequest("8016").get("type"));
		assertEquals("[远航, 夏日来信]", titles(s).toString());
		assertEquals("热映", ((TextView) s.findViewById(R.id.rightBut)).getText().toString());
		// Both films fit on one page, so the list offers no more pages.
		assertFalse(((PullToRefreshListView) list(s)).getHasMore());
		View first = row(s, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivTicket).getVisibility());
		first.findViewById(R.id.ivTicket).performClick();
		Intent cinemas = AppTestSupport.nextStarted();
		assertEquals(DistrictCinemaTicketsActivityNew.class.getName(), cinemas.getComponent().getClassName());
		// The cinema screen gets the film id and title.
		assertEquals(41, cinemas.getIntExtra("id", 0));
		assertEquals("远航", cinemas.getStringExtra("title"));

		// coming films have no tickets yet
		s.findViewById(R.id.rightBut).performClick();
		assertTrue(AppTestSupport.waitFor(() -> titles(s).toString().equals("[雪山营救, 小城故事]")));
		assertEquals("将映", ((TextView) s.findViewById(R.id.rightBut)).getText().toString());
		assertEquals("2", flow.api.data().lastRequest("8016").get("type"));
		assertEquals(View.GONE, row(s, 0).findViewById(R.id.ivTicket).getVisibility());
		// the first page of each kind is kept while the screen is open
		s.findViewById(R.id.rightBut).performClick();
		assertTrue(AppTestSupport.waitFor(() -> titles(s).toString().equals("[远航, 夏日来信]")));
		// Switching back uses the kept page, so there are still only two 8016 requests.
		assertEquals(2, flow.api.data().requests("8016").size());

		// shows of the city
		((SliderButtonWidget) s.findViewById(R.id.sliderButton1)).setCurTab(1);
		assertTrue(AppTestSupport.waitFor(() -> titles(s).size() == 2 && flow.api.data().lastRequest("8012") != null));
		// cityId comes from AppConstant.currentCityID, which TicketFlow sets to 1.
		assertEquals("1", flow.api.data().lastRequest("8012").get("cityId"));
		assertTrue(titles(s).contains("话剧《老街》"));
		assertEquals(View.GONE, s.findViewById(R.id.tvShpwEmpty).getVisibility());
	}

	@Test
	public void aCityWithoutShowsGetsTheHotOnesAndSaysSo() {
		TicketListActivity s = open();
		((SliderButtonWidget) s.findViewById(R.id.sliderButton1)).setCurTab(1);
		assertTrue(AppTestSupport.waitFor(() -> flow.api.data().lastRequest("8012") != null && titles(s).size() == 2));
		s.findViewById(R.id.rightBut).performClick();
		Intent city = AppTestSupport.nextStarted();
		assertEquals(CityLocActivity.class.getName(), city.getComponent().getClassName());
		// The type "show" marks the city screen as opened from the show list.
		assertEquals("show", city.getStringExtra("type"));
		TicketFlow.result(s, city, 1, new Intent().putExtra("cityid", "5").putExtra("cityname", "成都"));
		assertTrue(AppTestSupport.waitFor(() -> "5".equals(flow.api.data().lastRequest("8012").get("cityId"))
				&& s.findViewById(R.id.tvShpwEmpty).getVisibility() == View.VISIBLE));
		assertTrue(AppTestSupport.waitFor(() -> titles(s).contains("许南风巡演 上海站")));
		assertEquals("成都", ((TextView) s.findViewById(R.id.rightBut)).getText().toString());
		// The chosen city id is also saved in preferences under city_id.
		assertEquals("5", SPUtil.get(s, "city_id", ""));
		// shows are booked by phone
		row(s, 0).findViewById(R.id.ivTicket).performClick();
		// A show's ticket icon opens a dialog with a phone number rather than a booking screen.
		assertEquals("4000-000-000", TicketFlow.dialog());
		// back to the first city: its kept page shows, and the city button answers again
		s.findViewById(R.id.rightBut).performClick();
		TicketFlow.result(s, AppTestSupport.nextStarted(), 1, new Intent().putExtra("cityid", "1").putExtra("cityname", "北京"));
		assertTrue(AppTestSupport.waitFor(() -> titles(s).contains("话剧《老街》")));
		// Going back to city 1 reuses its kept page, so there are only two 8012 requests.
		assertEquals(2, flow.api.data().requests("8012").size());
		s.findViewById(R.id.rightBut).performClick();
		// The city button still opens the city screen after two results.
		assertEquals(CityLocActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
	}
}
