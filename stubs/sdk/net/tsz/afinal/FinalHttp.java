// Stand-in for afinal's net.tsz.afinal.FinalHttp: GET, form POST and download over HttpURLConnection
// on worker threads; answers reach the AjaxCallBack (may be null) on the main thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FinalHttp {
	private static final int TIMEOUT = 10 * 1000;
	private static final AtomicInteger COUNT = new AtomicInteger();
	/**
	 * Cached pool with no thread limit, so any number of requests run at once; afinal's FinalHttp
	 * runs them on a fixed pool of three threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + COUNT.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final Set<HttpHandler<?>> running = Collections
			.newSetFromMap(new ConcurrentHashMap<HttpHandler<?>, Boolean>());

	public FinalHttp() {
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, false, params, null, callBack);
	}

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, true, params, null, callBack);
	}

	/** 下载到 target (父目录不存在时创建), 成功时回调该 File */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		return send(url, false, null, new File(target), callback);
	}

	/**
	 * 停止所有进行中的请求: 连接断开, 它们不再回调 (onSuccess/onFailure/onLoading 都不调用).
	 * 之后的新请求照常进行.
	 */
	public void cancelAll() {
		for (HttpHandler<?> h : running) {
			h.stop();
		}
		running.clear();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <T> HttpHandler<T> send(String url, boolean isPost, AjaxParams params, File target,
			AjaxCallBack<?> callBack) {
		final HttpHandler<T>[] ref = new HttpHandler[1];
		ref[0] = new HttpHandler<T>(url, isPost, params, target, (AjaxCallBack<T>) callBack, TIMEOUT,
				new Runnable() {
					public void run() {
						running.remove(ref[0]);
					}
				});
		running.add(ref[0]);
		EXECUTOR.execute(ref[0]);
		return ref[0];
	}
}
