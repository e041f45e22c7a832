// Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils: download over HttpURLConnection on a worker thread,
// RequestCallBack called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download runs on its own daemon thread and posts onStart, throttled onLoading, then
 * onSuccess or onFailure to the main looper. Unlike xUtils, download returns no HttpHandler, so a
 * started download cannot be cancelled, and the progress interval is fixed at RATE rather than set
 * per callback.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15 * 1000;
	private static final int RATE = 1000; // onLoading 最短间隔(ms)

	/**
	 * autoResume: target 已有内容时从其末尾续传 (服务器不支持时重下); autoRename: 按响应的
	 * Content-Disposition 文件名改名 (同一目录).
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread("HttpUtils download") {
			@Override
			public void run() {
				main.post(new Runnable() {
					public void run() {
						if (callBack != null) callBack.onStart();
					}
				});
				File file = new File(target);
				HttpURLConnection c = null;
				boolean opened = false;
				try {
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null && !parent.exists()) parent.mkdirs();
					long have = autoResume && file.isFile() ? file.length() : 0;
					c = (HttpURLConnection) new URL(url).openConnection();
					c.setConnectTimeout(TIMEOUT);
					c.setReadTimeout(TIMEOUT);
					if (have > 0) c.setRequestProperty("Range", "bytes=" + have + "-");
					final int code = c.getResponseCode();
					if (code != 416 || have == 0) { // 416: 已下完
						if (code >= 300) throw new HttpException(code, c.getResponseMessage());
						boolean append = code == 206;
						final long total = c.getContentLength() < 0 ? -1 : c.getContentLength() + (append ? have : 0);
						long current = append ? have : 0, last = 0;
						InputStream in = c.getInputStream();
						OutputStream out = new FileOutputStream(file, append);
						opened = true;
						try {
							byte[] buf = new byte[8192];
							int n;
							while ((n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
								current += n;
								long now = System.currentTimeMillis();
								if (now - last >= RATE) {
									last = now;
									final long cur = current;
									main.post(new Runnable() {
										public void run() {
											if (callBack != null) callBack.onLoading(total, cur, false);
										}
									});
								}
							}
						} finally {
							out.close();
							in.close();
						}
					}
					File result = file;
					String name = autoRename ? fileName(c.getHeaderField("Content-Disposition")) : null;
					if (name != null && !name.equals(file.getName())) {
						File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
						if (file.renameTo(renamed)) result = renamed;
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(result, code);
					main.post(new Runnable() {
						public void run() {
							if (callBack != null) callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					if (opened && !autoResume) file.delete(); // 续传时留着已下的部分
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						public void run() {
							if (callBack != null) callBack.onFailure(error, String.valueOf(error.getMessage()));
						}
					});
				} finally {
					if (c != null) c.disconnect();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static String fileName(String disposition) {
		if (disposition == null) return null;
		for (String part : disposition.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("filename=")) {
				String name = part.substring(9).replace("\"", "").trim();
				name = new File(name).getName(); // 不出目标目录
				return name.length() > 0 ? name : null;
			}
		}
		return null;
	}
}
