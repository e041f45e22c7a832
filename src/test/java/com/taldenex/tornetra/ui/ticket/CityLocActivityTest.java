/*
 * Checks the city-picking screen, which lists cities from the server or a kept file and shows the
 * city from LocationClient.setTestLocation. at() builds a BDLocation from a city and coordinates,
 * open() launches the screen and waits for its list, and located() reads the located-city label.
 * The first test reaches the screen from TicketListActivity's right button, takes the located city
 * and passes it back to the show list. The second retries a failed fix by tapping, picks a listed
 * row, and shows the screen closing when no list is available.
 */
package com.taldenex.tornetra.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.ui.ticket.bean.CityObj;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.tornetra.widget.SliderButtonWidget;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** choosing the city from the show city list (ma 8009) or the located one (the Baidu location stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CityLocActivityTest {
	private TicketFlow flow;

	@Before
	public void setUp() {
		flow = new TicketFlow();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	private static BDLocation at(String city, double lat, double lon) {
		BDLocation l = new BDLocation();
		l.setCity(city);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	private static String located(CityLocActivity s) {
		return ((TextView) s.findViewById(R.id.tvLocCity)).getText().toString();
	}

	private static ListView list(CityLocActivity s) {
		return (ListView) s.findViewById(R.id.lvCityList);
	}

	private CityLocActivity open(Intent intent) {
		CityLocActivity s = flow.open(CityLocActivity.class, intent);
		// Polls until the adapter exists and holds at least one city; list(s) looks the view up
		// again on each poll.
		assertTrue(AppTestSupport.waitFor(() -> list(s).getAdapter() != null && list(s).getAdapter().getCount() > 0));
		return s;
	}

	@Test
	public void theLocatedCityIsChosenAndTheShowListFollowsIt() {
		// The film list must show two rows and stop loading before the tab switch, then load again
		// before the right button is tapped.
		TicketListActivity shows = flow.open(TicketListActivity.class, new Intent());
		// the film list loads first; the tabs don't switch while it does
		PullToRefreshListView films = (PullToRefreshListView) shows.findViewById(R.id.listview1);
		assertTrue(AppTestSupport.waitFor(() -> ((android.widget.HeaderViewListAdapter) films.getAdapter()).getWrappedAdapter().getCount() == 2
				&& !films.IsLoading()));
		((SliderButtonWidget) shows.findViewById(R.id.sliderButton1)).setCurTab(1);
		assertTrue(AppTestSupport.waitFor(() -> flow.api.data().lastRequest("8012") != null && !films.IsLoading()));
		shows.findViewById(R.id.rightBut).performClick();
		Intent intent = AppTestSupport.nextStarted();

		// The location is set before the screen opens, so its first fix reports 上海市; the label
		// shows 上海 and the longitude is stored under "baodu_lon".
		LocationClient.setTestLocation(at("上海市", 31.24, 121.49));
		CityLocActivity s = open(intent);
		assertTrue(AppTestSupport.waitFor(() -> "上海".equals(located(s))));
		assertEquals("121.49", SPUtil.get(s, "baodu_lon", ""));
		// the hot cities lead the list
		assertEquals("北京", ((CityObj) list(s).getAdapter().getItem(0)).getCityName());
		// The list holds 12 rows, with the hot cities first.
		assertEquals(12, list(s).getAdapter().getCount());
		// Tapping the located label returns it: the screen finishes with result code 1 and cityid
		// "2".
		s.findViewById(R.id.tvLocCity).performClick();
		assertTrue(s.isFinishing());
		assertEquals(1, shadowOf(s).getResultCode());
		Intent chosen = shadowOf(s).getResultIntent();
		assertEquals("2", chosen.getStringExtra("cityid"));

		// Handing the chosen Intent back makes the show list send "8012" again with cityId "2",
		// show the city on its right button and store city_id.
		TicketFlow.result(shows, intent, 1, chosen);
		assertTrue(AppTestSupport.waitFor(() -> "2".equals(flow.api.data().lastRequest("8012").get("cityId"))));
		assertEquals("上海", ((TextView) shows.findViewById(R.id.rightBut)).getText().toString());
		assertEquals("2", SPUtil.get(s, "city_id", ""));
	}

	@Test
	public void aFailedFixIsRetriedAListedCityCanBeTakenAndNoListClosesTheScreen() {
		// No test location is set yet, so the first fix fails; setting one and tapping the label
		// runs the fix again.
		Intent intent = new Intent().putExtra("type", "movie");
		CityLocActivity s = open(intent);
		assertTrue(AppTestSupport.waitFor(() -> located(s).startsWith("定位失败")));
		LocationClient.setTestLocation(at("广州市", 23.13, 113.32));
		s.findViewById(R.id.tvLocCity).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "广州".equals(located(s))));

		// a row of the list
		ListView l = list(s);
		// The row is found by name, not by a fixed index; if no row matches, row stays -1.
		int row = -1;
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if ("深圳".equals(((CityObj) l.getAdapter().getItem(i)).getCityName())) row = i;
		}
		// The result Intent carries the tapped row's cityid "4" and its cityname.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		assertEquals("4", shadowOf(s).getResultIntent().getStringExtra("cityid"));
		assertEquals("深圳", shadowOf(s).getResultIntent().getStringExtra("cityname"));

		// no list kept from before and none from the server
		s.deleteFile("showCityList.txt");
		// With the kept file deleted and the server offline, the new screen has no list, finishes
		// and shows a network-error toast.
		AppTestSupport.offline(flow.api);
		CityLocActivity off = flow.open(CityLocActivity.class, intent);
		assertTrue(AppTestSupport.waitFor(() -> off.isFinishing()));
		assertEquals("网络异常", TicketFlow.toast());
	}
}
