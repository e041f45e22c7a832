package com.tornetra.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.taldenex.tornetra.AppTestSupport;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;
import stub.ticket.TicketServer;

/**
 * The start (not part of the test run): starts the server stand-ins on this machine, points the
 * app at them, launches the manifest's launcher as Android would and prints each screen it
 * reaches. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer api = ApiServer.start();
		TicketServer tickets = TicketServer.start();
		System.out.println("API stand-in: " + api.url());
		System.out.println("Ticket stand-in: " + tickets.url());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Intent next = main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		for (int screens = 0; next != null && screens < 4; screens++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			for (int i = 0; i < 30 && (next = AppTestSupport.nextStarted()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				AppTestSupport.settle();
			}
			System.out.println("== " + cls.getName());
			System.out.print(AppTestSupport.screenText(activity.getWindow().getDecorView()));
		}
		api.stop();
		tickets.stop();
	}
}
