package com.tornetra.sns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.taldenex.tornetra.AppTestSupport;
import com.tornetra.sns.kind.LogoNewGuidelinesPage;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;
import stub.ticket.TicketServer;
import stub.xmpp.XmppServer;

/**
 * The start (not part of the test run): starts the server stand-ins on this machine, points the
 * app at them, launches the manifest's launcher as Android would, runs the services the app
 * starts, and prints each screen it reaches. On a first run it pages through the guide and taps
 * its start button, as a new user does. Run:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ApiServer api = ApiServer.start();
		TicketServer tickets = TicketServer.start();
		XmppServer chat = XmppServer.start();
		for (JsonObject u : api.data().users()) {
			chat.addUser(u.get("uid").getAsString(), u.get("auth").getAsString());
		}
		System.out.println("API stand-in: " + api.url());
		System.out.println("Ticket stand-in: " + tickets.url());
		System.out.println("Chat stand-in: 127.0.0.1:" + chat.port());
		Application app = RuntimeEnvironment.getApplication();
		// every device has an ANDROID_ID, the app's device id without phone permission
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a7c3b9d2e64");
		System.out.println("Application: " + app.getClass().getName());
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		Intent next = main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		for (int screens = 0; next != null && screens < 4; screens++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			for (int i = 0; i < 30 && (next = AppTestSupport.nextStarted()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				AppTestSupport.settle();
				runStartedServices(app);
			}
			System.out.println("== " + cls.getName());
			System.out.print(AppTestSupport.screenText(activity.getWindow().getDecorView()));
			if (next == null && activity instanceof LogoNewGuidelinesPage) {
				ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				AppTestSupport.settle();
				activity.findViewById(R.id.btnStart).performClick();
				next = AppTestSupport.nextStarted();
			}
		}
		AppTestSupport.settle();
		chat.stop();
		tickets.stop();
		api.stop();
	}

	/** Android runs the services the app starts; Robolectric only records them. */
	private static void runStartedServices(Application app) throws Exception {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, started).create().startCommand(0, 1);
		}
	}
}
