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
		return Robolectric.buildActivity(screen, intent).setup().get();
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
