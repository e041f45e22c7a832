/*
 * Runs Downloader against a new ApiServer and checks the toasts it shows and the file it writes.
 * saved() works out where the image should land: external storage when mounted, else the app
 * cache, then the AndroidImage folder and a fixed file name. fetch() reads the same URL directly,
 * so the written bytes can be compared with what the server serves.
 */
package com.talvevo.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.taldenex.tornetra.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.api.ApiServer;

/** Downloader 把取到的图片写进它的文件(先建目录)，文本下载报出内容 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
	private ApiServer api;
	private Activity host;

	@Before
	public void setUp() {
		api = ApiServer.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		api.stop();
	}

	/**
	 * A plain java.net read, separate from Downloader, that gives the expected content.
	 */
	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies 4 KB at a time until read reports the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private File saved() {
		String root = "mounted".equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getPath() : host.getCacheDir().getPath();
		return new File(root + "/AndroidImage", "Img271728976.jpg");
	}

	@Test
	public void downloadImageWritesTheBytes() throws Exception {
		final File file = saved();
		// The folder must not exist beforehand, so the test also shows that Downloader creates it.
		assertFalse(file.getParentFile().exists());
		String url = api.base() + "/img/gallery_1_320x240.png";
		new Downloader(host).downloadImage(url);
		// Waits for both the file and the toast, so the bytes are compared only after the write
		// has been reported.
		assertTrue(AppTestSupport.waitFor(() -> file.exists() && ShadowToast.getTextOfLatestToast() != null));
		assertArrayEquals(fetch(url), Files.readAllBytes(file.toPath()));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功: statusCode: 200"));
	}

	@Test
	public void downloadTextReportsBodyOrFailure() {
		new Downloader(host).downloadText(api.base() + "/file/notice.txt");
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("成功: statusCode: 200, body: stub file /file/notice.txt", ShadowToast.getTextOfLatestToast());
		// Reset so the next wait sees only the next download's toast.
		ShadowToast.reset();
		new Downloader(host).downloadText(api.base() + "/nothing/here.txt");
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("失败: statusCode: 404", ShadowToast.getTextOfLatestToast());
		// 图片下载失败不写文件
		ShadowToast.reset();
		new Downloader(host).downloadImage(api.base() + "/nothing/here.png");
		assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("失败: statusCode: 404", ShadowToast.getTextOfLatestToast());
		// A 404 image download leaves no file at the saved path.
		assertFalse(saved().exists());
	}
}
