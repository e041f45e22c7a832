/*
 * Checks that the settings screen's clear-cache button asks first. The left dialog button closes
 * the dialog and keeps a file in the image cache folder; the right one closes it and deletes that
 * file.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.taldenex.tornetra.AppTestSupport;
import com.tornetra.sns.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 设置页清除图片缓存(关于、推荐应用从这里打开：AboutActivityTest、AppCommentActivityTest) */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	@Test
	public void clearCacheAsksThenDeletesTheImageCache() throws Exception {
		// An empty file is enough, since only its existence is checked.
		File cached = new File("/sdcard/gossip_cat/images/more-activity-test");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		MoreActivity screen = AppTestSupport.launch(MoreActivity.class, null);

		screen.findViewById(R.id.clearcache).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.left).performClick();
		assertFalse(ask.isShowing());
		assertTrue(cached.exists());

		// Each click opens a new dialog, so the latest one is fetched again.
		screen.findViewById(R.id.clearcache).performClick();
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.right).performClick();
		assertFalse(ask.isShowing());
		assertFalse(cached.exists());
	}
}
