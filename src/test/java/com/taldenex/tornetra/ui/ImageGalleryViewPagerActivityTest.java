/*
 * Opens the image gallery through ActivityUtility.toImagesViewPager on a bare host activity. It
 * checks that the page counter follows the pager, and that a long press on a page reveals a save
 * button which downloads that image to the Download folder. pageOf finds a page's view by its
 * horizontal offset, because pages sit side by side at multiples of the pager width.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.widget.galleryviewpager.GalleryViewPager;
import com.tornetra.sns.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 图集左右翻，长按一张存到文件 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryViewPagerActivityTest {
	private ApiServer api;

	@Before
	public void setUp() {
		api = ApiServer.start();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void swipesAndLongPressSavesTheImage() {
		// 直播帖的图片格子点第 1 张(toImagesViewPager 给的 index)
		ZhiBoDetailBean post = new ZhiBoDetailBean();
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(api.base() + "/img/live_31_p2_640x360.png");
		imgs.add(api.base() + "/img/live_31_p3_640x480.png");
		post.setImg_list(imgs);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Index 0 opens on the first image; the counter shows position plus one over the count, so
		// it starts at 1/2 and becomes 2/2 after moving to item 1.
		ActivityUtility.toImagesViewPager(host, post, 0);
		// The intent is taken from the host's start-for-result record and then launched directly
		// as the gallery.
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

		final ImageGalleryViewPagerActivity gallery = AppTestSupport.launch(ImageGalleryViewPagerActivity.class, intent);
		GalleryViewPager pager = (GalleryViewPager) gallery.findViewById(R.id.viewer);
		assertTrue(AppTestSupport.waitFor(() -> "1/2".equals(text(gallery, R.id.tvIndex))));
		pager.setCurrentItem(1);
		assertTrue(AppTestSupport.waitFor(() -> "2/2".equals(text(gallery, R.id.tvIndex))));

		File saved = new File("/sdcard/Download/live_31_p3_640x480.png");
		// Deleted first so the later file check proves this run wrote the file.
		saved.delete();
		View save = gallery.findViewById(R.id.download_save_image);
		assertEquals(View.GONE, save.getVisibility());
		// The save control starts GONE and is revealed by a long press on the page currently
		// shown.
		pageOf(pager, 1).performLongClick();
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		// The progress text only becomes the finished message after the background download
		// completes.
		assertTrue(AppTestSupport.waitFor(() -> text(gallery, R.id.show_progress_info).startsWith("下载完成:")));
		// The saved file is named after the last path segment of the image URL.
		assertEquals("下载完成:" + saved.getPath(), text(gallery, R.id.show_progress_info));
		assertTrue(saved.isFile() && saved.length() > 0);
	}

	/** 第 position 页的视图(页按位置横排) */
	static View pageOf(GalleryViewPager pager, int position) {
		// With a width of 0, every page's left offset would equal 0 times position, so the pager
		// must be laid out first.
		assertTrue(pager.getWidth() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
		}
		// Null when no attached child sits at that position's offset.
		return null;
	}
}
