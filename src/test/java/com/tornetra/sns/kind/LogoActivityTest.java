/*
 * Checks where the start page sends the user on a first run, with a saved login and with the API
 * server unreachable. Each test launches LogoActivity and reads the next started intent. Shared
 * preferences carry state across launches: SPUtil holds the cached poster and the guided flag, and
 * WholeData.USERDATA holds the login. So do the static TornetraApp.posterUrl and
 * OtherLogin.loginType, which setUp clears.
 */
package com.tornetra.sns.kind;

import static com.taldenex.tornetra.AppTestSupport.launch;
import static com.taldenex.tornetra.AppTestSupport.nextStarted;
import static com.taldenex.tornetra.AppTestSupport.offline;
import static com.taldenex.tornetra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.taldenex.tornetra.util.SPUtil;
import com.tornetra.sns.OtherLogin;
import com.tornetra.sns.R;
import com.tornetra.sns.WholeData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.api.ApiServer;

/** Start page and guide, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// Static fields outlive a single test, so they are cleared; otherwise a poster or login
		// type left by one test could satisfy the asserts of the next.
		TornetraApp.posterUrl = null;
		OtherLogin.loginType = "";
	}

	@After
	public void tearDown() {
		api.stop();
	}

	@Test
	public void firstRunFadesAsksForThePosterThenTheGuideLeadsHome() {
		// the two-second fade runs out while the screen is set up
		LogoActivity logo = launch(LogoActivity.class, null);
		// No guided flag is stored yet, so the start page goes to the guide rather than home.
		Intent guide = nextStarted();
		assertEquals(LogoNewGuidelinesPage.class.getName(), guide.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// The poster request can complete after the guide is started, so it is polled for.
		assertTrue(waitFor(() -> api.data().lastRequest("3013") != null));
		assertEquals("android_840", api.data().lastRequest("3013").get("model"));
		// the poster is cached for the next start
		assertTrue(waitFor(() -> SPUtil.get(logo, "posterUrl", "").length() > 0));
		String poster = SPUtil.get(logo, "posterUrl", "");

		LogoNewGuidelinesPage page = launch(LogoNewGuidelinesPage.class, guide);
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Moving to index 2, the last of the three pages, and idling the main looper lets the page
		// change be processed before the start button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		page.findViewById(R.id.btnStart).performClick();
		assertTrue(SPUtil.get(page, "isguided", false));
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("other", home.getStringExtra("from"));
		assertTrue(page.isFinishing());

		// the next start skips the guide and hands the cached poster to the home screen
		launch(LogoActivity.class, null);
		// The guided flag stored by the guide's button now sends this second launch straight home.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(poster, TornetraApp.posterUrl);
	}

	@Test
	public void savedLoginIsRestoredAndGoesHome() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).edit().putString("userId", "1001")
				.putString("loginCode", "lc1001a7").putString("nickname", "小林").putString("loginType", "sina").commit();
		launch(LogoActivity.class, null);
		Intent home = nextStarted();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1001", TornetraApp.getInstance().getOauthUser().getUid());
		assertEquals("lc1001a7", WholeData.loginCode);
		assertTrue(TornetraApp.getInstance().isLogin());

		// a phone-number login is not taken straight home: a first run still sees the guide
		app.getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).edit().putString("loginType", "mobile").commit();
		// Same saved user with only loginType changed to mobile; no guided flag is stored in this
		// test, so the guide is started again.
		launch(LogoActivity.class, null);
		assertEquals(LogoNewGuidelinesPage.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void serverDownStillMovesOnWithTheStoredPoster() {
		offline(api);
		Context app = RuntimeEnvironment.getApplication();
		SPUtil.set(app, "posterUrl", "/data/poster_old.png");
		launch(LogoActivity.class, null);
		Intent next = nextStarted();
		assertNotNull(next);
		assertEquals(LogoNewGuidelinesPage.class.getName(), next.getComponent().getClassName());
		// Even though the poster request fails, the value cached under posterUrl is still loaded
		// into the static field.
		assertEquals("/data/poster_old.png", TornetraApp.posterUrl);
	}
}
