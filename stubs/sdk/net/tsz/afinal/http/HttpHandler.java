// Stand-in for afinal's net.tsz.afinal.http.HttpHandler: one FinalHttp request, run on a worker thread
// through HttpURLConnection; the AjaxCallBack is called on the main thread.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHandler<T> implements Runnable {
	private static final int RATE = 1000; // onLoading 最短间隔(ms)

	private final String url;
	private final boolean isPost;
	private final AjaxParams params;
	private final File target; // 非空时为下载
	private final AjaxCallBack<T> callBack;
	private final int timeout;
	private final Runnable onEnd;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stop;
	private boolean opened; // 已开始写 target
	private volatile HttpURLConnection conn;

	public HttpHandler(String url, boolean isPost, AjaxParams params, File target, AjaxCallBack<T> callBack,
			int timeout, Runnable onEnd) {
		this.url = url;
		this.isPost = isPost;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
		this.timeout = timeout;
		this.onEnd = onEnd;
	}

	/** 停止请求: 连接断开, 之后不再回调 */
	public void stop() {
		stop = true;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	@Override
	public void run() {
		try {
			if (stop) return;
			deliver(new Runnable() {
				public void run() {
					callBack.onStart();
				}
			});
			final T result = request();
			deliver(new Runnable() {
				public void run() {
					callBack.onSuccess(result);
				}
			});
		} catch (final StatusException e) {
			fail(e, e.code, e.reason);
		} catch (final Throwable e) {
			fail(e, 0, e.getMessage() != null ? e.getMessage() : e.toString());
		} finally {
			HttpURLConnection c = conn;
			if (c != null) c.disconnect();
			if (onEnd != null) onEnd.run();
		}
	}

	private void fail(final Throwable e, final int code, final String msg) {
		if (opened) target.delete(); // 不留下半个文件
		deliver(new Runnable() {
			public void run() {
				callBack.onFailure(e, code, msg);
			}
		});
	}

	/** 主线程回调; 无回调或已停止时不做 */
	private void deliver(final Runnable r) {
		if (callBack == null || stop) return;
		mainHandler.post(new Runnable() {
			public void run() {
				if (!stop) r.run();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private T request() throws IOException {
		String u = url;
		if (!isPost && params != null && !params.urlParams.isEmpty()) {
			u = u + (u.contains("?") ? "&" : "?") + params.getParamString();
		}
		// One attempt per request; afinal retries failed connections through its retry handler
		// before calling onFailure.
		HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
		conn = c;
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		if (isPost) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			writeBody(c);
		}
		if (stop) throw new IOException("stopped");
		int code = c.getResponseCode();
		if (code >= 300) {
			String reason = c.getResponseMessage();
			throw new StatusException(code, reason != null ? reason : "HTTP " + code);
		}
		InputStream in = c.getInputStream();
		try {
			if (target == null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// No onLoading for get or post responses here; afinal also reports reading
				// progress for them when its callback has progress enabled.
				copy(in, bos, -1, false);
				return (T) new String(bos.toByteArray(), charset(c.getContentType()));
			}
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists()) parent.mkdirs();
			OutputStream out = new FileOutputStream(target);
			opened = true;
			try {
				copy(in, out, c.getContentLength(), true);
			} finally {
				out.close();
			}
			return (T) target;
		} finally {
			in.close();
		}
	}

	private void copy(InputStream in, OutputStream out, final long total, boolean progress) throws IOException {
		byte[] buf = new byte[8192];
		long current = 0, last = System.currentTimeMillis();
		int n;
		while ((n = in.read(buf)) != -1) {
			if (stop) throw new IOException("stopped");
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (progress && total > 0 && now - last >= RATE) {
				last = now;
				loading(total, current);
			}
		}
		if (progress && current > 0) {
			loading(total > 0 ? total : current, current);
		}
	}

	private void loading(final long count, final long current) {
		deliver(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	/** 无文件时 UTF-8 的表单, 有文件时 multipart */
	private void writeBody(HttpURLConnection c) throws IOException {
		if (params == null || params.fileParams.isEmpty()) {
			byte[] body = params == null ? new byte[0] : params.getParamString().getBytes("UTF-8");
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			return;
		}
		String boundary = "----afinal" + Long.toHexString(System.nanoTime());
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setChunkedStreamingMode(8192);
		OutputStream out = new BufferedOutputStream(c.getOutputStream());
		for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(e.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			try {
				copy(in, out, -1, false);
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	/** HTTP 状态码 >= 300 */
	static class StatusException extends IOException {
		final int code;
		final String reason;

		StatusException(int code, String reason) {
			super("HTTP " + code + " " + reason);
			this.code = code;
			this.reason = reason;
		}
	}
}
