// Stand-in for the Sina Weibo SDK 2.x com.sina.weibo.sdk.net.AsyncWeiboRunner: the OpenAPI call goes over
// HttpURLConnection on a worker thread; the RequestListener is called on the main thread.
// The base of the URL (its first segment, or API_SERVER for a full URL) is replaced by the system
// property tornetra.weibo.url when that is set.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AsyncWeiboRunner {
	public static final String API_SERVER = "https://api.weibo.com/2";
	private static final int TIMEOUT = 20 * 1000;

	public static void request(final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread("AsyncWeiboRunner") {
			@Override
			public void run() {
				try {
					final String body = openUrl(resolve(url), httpMethod, params);
					main.post(new Runnable() {
						public void run() {
							if (listener != null) listener.onComplete(body);
						}
					});
				} catch (final WeiboException e) {
					main.post(new Runnable() {
						public void run() {
							if (listener != null) listener.onError(e);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							if (listener != null) listener.onIOException(e);
						}
					});
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * With the property set to B/, a url of API_SERVER + "/account/get_uid.json" becomes
	 * B/account/get_uid.json, a relative "x/statuses/update.json" becomes B/statuses/update.json,
	 * and any other full url is left as it is.
	 */
	static String resolve(String url) {
		String base = System.getProperty("tornetra.weibo.url");
		if (TextUtils.isEmpty(base)) return url;
		if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
		if (url.startsWith(API_SERVER)) return base + url.substring(API_SERVER.length());
		if (url.contains("://")) return url;
		int i = url.indexOf('/');
		return i < 0 ? base + "/" + url : base + url.substring(i);
	}

	/** GET 时参数在 url 上; POST 时表单, 参数 pic 为已有文件时 multipart 上传该文件 */
	private static String openUrl(String url, String method, WeiboParameters params) throws IOException {
		boolean post = "POST".equalsIgnoreCase(method);
		String query = params == null ? "" : params.encodeUrl();
		if (!post && query.length() > 0) url = url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (post) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				String pic = params == null ? null : params.getValue("pic");
				File file = TextUtils.isEmpty(pic) ? null : new File(pic);
				if (file != null && file.isFile()) {
					String boundary = "----weibo" + Long.toHexString(System.nanoTime());
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					DataOutputStream out = new DataOutputStream(c.getOutputStream());
					for (Map.Entry<String, String> e : params.getParams().entrySet()) {
						if ("pic".equals(e.getKey()) || e.getValue() == null) continue;
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
					}
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
				} else {
					if (file != null) params.remove("pic"); // 没有图片时只发文字
					byte[] body = params == null ? new byte[0] : params.encodeUrl().getBytes("UTF-8");
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					c.getOutputStream().write(body);
					c.getOutputStream().close();
				}
			}
			int code = c.getResponseCode();
			InputStream in = code >= 300 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				try {
					copy(in, bos);
				} finally {
					in.close();
				}
			}
			String body = new String(bos.toByteArray(), "UTF-8");
			if (code >= 300) {
				throw new WeiboException(TextUtils.isEmpty(body) ? "HTTP " + code : body);
			}
			return body;
		} finally {
			c.disconnect();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
