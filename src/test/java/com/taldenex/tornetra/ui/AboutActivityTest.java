/*
 * Drives the about screen end to end under Robolectric, against a stub API server that is started
 * for each test and stopped after it. The open helper reaches the screen the way a user does, from
 * the settings screen, and launches it from the intent that click produced. The first test walks
 * through the version check, the update dialog, a download whose package is refused and deleted,
 * and the guide button. The second covers a version with an empty package link, which opens a web
 * page instead, and a check that fails after going offline.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.tornetra.sns.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** 关于：检查版本(ma 2016)，下载安装包并校验签名，引导页 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
		// The state is marked mounted before each test, so any check of the external storage state
		// made by the download step finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/** 设置页点"关于" */
	static AboutActivity open() {
		MoreActivity more = AppTestSupport.launch(MoreActivity.class, null);
		more.findViewById(R.id.aboutus).performClick();
		// nextStarted hands back the intent that the click queued, so the about screen is built
		// with whatever extras the settings screen put on it.
		Intent next = AppTestSupport.nextStarted();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		return AppTestSupport.launch(AboutActivity.class, next);
	}

	@Test
	public void checksVersionDownloadsAndRefusesAForeignApk() {
		final AboutActivity screen = open();
		// The stub has not yet published a newer version, so this first check should end in the
		// up-to-date toast.
		assertEquals("1.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
		screen.findViewById(R.id.check).performClick();
		assertTrue(AppTestSupport.waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));

		// Publishing version "2" with a package URL makes the next check offer an update dialog
		// whose message is the third argument.
		api.data().setVersion("2", api.base() + "/apk/tornetra.apk", "修复了一些问题");
		screen.findViewById(R.id.check).performClick();
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.right) != null));
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("修复了一些问题", ((TextView) update.findViewById(R.id.dialog_message)).getText().toString());
		update.findViewById(R.id.right).performClick();
		// 下载下来的不是本应用签名的包：删掉，不去安装
		assertTrue(AppTestSupport.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast())));
		// The info text is the download prefix followed by the saved file path; cutting off the
		// prefix gives that path, which must be gone after the refusal, and no install intent may
		// have been started.
		String info = ((TextView) screen.findViewById(R.id.tv_update_info)).getText().toString();
		assertTrue(info.startsWith("下载完成:"));
		assertFalse(new File(info.substring("下载完成:".length())).exists());
		assertNull(AppTestSupport.nextStarted());

		screen.findViewById(R.id.guide).performClick();
		Intent guide = AppTestSupport.nextStarted();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// The default of true means this assertion also fails when the "first" extra is missing,
		// not only when it is true.
		assertFalse(guide.getBooleanExtra("first", true));
	}

	@Test
	public void pageLinkWithoutApkAndNetworkFailure() {
		final AboutActivity screen = open();
		// An empty package URL makes the check open AdActivity on the stub's download page instead
		// of showing a dialog.
		api.data().setVersion("3", "", "去网页下载");
		screen.findViewById(R.id.check).performClick();
		final Intent[] started = new Intent[1];
		// nextStarted consumes the intent, so the lambda keeps it in a one-element array; captured
		// locals must be effectively final, and calling nextStarted again after the wait would
		// return a later intent or null.
		assertTrue(AppTestSupport.waitFor(() -> (started[0] = AppTestSupport.nextStarted()) != null));
		Intent page = started[0];
		assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(api.base() + "/page/download.html", page.getStringExtra("url"));

		AppTestSupport.offline(api);
		// The current latest dialog is remembered, so the wait below passes only after a new
		// dialog has been shown and then dismissed.
		final Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.check).performClick();
		// "正在检查..." 在请求失败后关掉
		assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& !ShadowDialog.getLatestDialog().isShowing()));
	}
}
