package com.taldenex.tornetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start share: launching a screen as its callers do, and letting the main
 * looper and the HTTP worker threads finish.
 */
public class AppTestSupport {

	/** Runs the main looper until the condition holds (HTTP answers arrive from worker threads). */
	public static boolean waitFor(Callable<Boolean> condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) return true;
				Thread.sleep(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	/**
	 * Waits until the header's background is the picture at url, scaled to 250 high and blurred; a
	 * stand-in picture is one colour, which the blur keeps.
	 */
	public static boolean blurredHeader(final View header, String url) throws java.io.IOException {
		final int served = servedColour(url);
		return waitFor(() -> header.getBackground() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) header.getBackground()).getBitmap().getHeight() == 250
				&& ((android.graphics.drawable.BitmapDrawable) header.getBackground()).getBitmap().getPixel(100, 125) == served);
	}

	/** The colour of a stand-in picture (each is one colour), fetched from its address. */
	public static int servedColour(String url) throws java.io.IOException {
		return android.graphics.BitmapFactory.decodeStream(new java.net.URL(url).openStream()).getPixel(0, 0);
	}

	/** Lets queued work and a short quiet period pass, for answers nothing waits on. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		if (intent == null) intent = new Intent();
		intent.setClass(RuntimeEnvironment.getApplication(), screen);
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		LAUNCHED.put(c.get(), c);
		return c.get();
	}

	private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> LAUNCHED = new java.util.WeakHashMap<>();

	/** Ends a launched screen as Android does once it is left for good: its onDestroy stops its timers. */
	public static void close(Activity screen) {
		LAUNCHED.remove(screen).pause().stop().destroy();
	}

	/** Makes a user of the API stand-in the logged-in user, as a one-key login saves it. */
	public static com.taldenex.tornetra.bean.User loginAs(com.google.gson.JsonObject u) {
		com.taldenex.tornetra.bean.User user = new com.taldenex.tornetra.bean.User();
		user.setUid(u.get("uid").getAsString());
		user.setLoginCode(u.get("loginCode").getAsString());
		user.setName(u.get("name").getAsString());
		user.setUhead(u.get("uhead").getAsString());
		user.setPhone(u.get("phone").getAsString());
		TornetraApp.getInstance().saveUser(user);
		return user;
	}

	/** Stops the API stand-in but keeps the app pointed at its closed port, so requests fail here and never go to the code's own host. */
	public static void offline(stub.api.ApiServer api) {
		api.stop();
		System.setProperty(stub.api.ApiServer.URL_PROPERTY, api.url());
	}

	/** Scrolls a list to a row and lays it out at once, so the rows there are bound (adapters take paging times then). */
	public static void scrollTo(android.widget.ListView list, int position) {
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** Scrolls a PullToRefreshListView to its last row, as a user does, and taps its load-more footer. */
	public static void tapLoadMore(android.widget.ListView list) {
		scrollTo(list, list.getCount() - 1 - list.getFooterViewsCount());
		((View) list.findViewById(com.tornetra.sns.R.id.listview_foot_more).getParent()).performClick();
	}

	/** The next screen an activity started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts of the visible TextViews (buttons too), one line each. */
	public static String screenText(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.append(t.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}
