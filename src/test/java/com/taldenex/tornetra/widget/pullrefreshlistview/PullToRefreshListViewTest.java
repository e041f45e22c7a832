/*
 * list() builds a PullToRefreshListView on a fresh activity with counting refresh and load-more
 * listeners and a three-row adapter. It then idles the main looper so layout has run. pull() feeds
 * a synthetic drag: DOWN at y 0, a MOVE every 40 px down to 800, and UP at 800. The tests use
 * these to check header and footer positions, which mode reacts to a pull, and that a caller's
 * scroll listener runs alongside the list's own.
 */
package com.taldenex.tornetra.widget.pullrefreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the list screens rely on: one own header, a footer that isn't an item, pull only in BOTH, the caller's scroll listener added to the list's own. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private static PullToRefreshListView list(AtomicInteger refreshes, AtomicInteger loads) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setOnRefreshListener(refreshes::incrementAndGet);
		list.setOnLoadMoreListener(loads::incrementAndGet);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		activity.setContentView(list);
		// Idling lets the first layout and its scroll callbacks run before a test begins.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static void pull(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		// Twenty MOVE events at y = 40, 80, …, 800, each 40 ms after the last in event time.
		for (int y = 40; y <= 800; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	@Test
	public void oneOwnHeaderAndAFooterThatIsNoItem() {
		PullToRefreshListView list = list(new AtomicInteger(), new AtomicInteger());
		assertEquals(1, list.getHeaderViewsCount());
		// callers subtract 1 from a row position
		assertEquals("a", list.getItemAtPosition(1));
		// Row 0 is the header and the last row is the footer; neither is enabled, so neither acts
		// as an item.
		assertFalse(list.getAdapter().isEnabled(0));
		assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
	}

	@Test
	public void pullRefreshesOnlyInBothWhichIsTheDefault() {
		AtomicInteger refreshes = new AtomicInteger();
		PullToRefreshListView list = list(refreshes, new AtomicInteger());
		pull(list);
		assertEquals(1, refreshes.get());
		// The list stays refreshing after the pull; onRefreshComplete clears that, so the second
		// pull tests the mode rather than the busy state.
		assertTrue(list.IsRefreshing());
		list.onRefreshComplete();
		list.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		pull(list);
		// In PULL_FROM_END the same top-down pull starts no refresh.
		assertEquals(1, refreshes.get());
	}

	@Test
	public void callersScrollListenerIsAddedToTheListsOwn() {
		AtomicInteger loads = new AtomicInteger();
		AtomicInteger scrolls = new AtomicInteger();
		PullToRefreshListView list = list(new AtomicInteger(), loads);
		list.setAutoLoadOnBottom(true);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				scrolls.incrementAndGet();
			}
		});
		// A fresh layout pass makes the list report its scroll position again, now to both
		// listeners.
		list.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scrolls.get() > 0);
		// the list's own listener still loads more when the last row shows
		assertEquals(1, loads.get());
	}
}
