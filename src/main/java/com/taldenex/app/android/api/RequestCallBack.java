/*
 * Adapts AjaxCallBack events one-to-one onto a RequestListener, and drops each event when the
 * listener is null.
 */
package com.taldenex.app.android.api;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 把主程序接口(AfinalHttpRequest)的回调转给 RequestListener
 */
class RequestCallBack extends AjaxCallBack<Object> {
	private final RequestListener listener;

	RequestCallBack(RequestListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	public void onSuccess(Object t) {
		if (listener != null) {
			// The response is passed on as a string, and a null response becomes null.
			listener.onComplete(t == null ? null : t.toString());
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		if (listener != null) {
			// Only the message reaches the listener; the throwable and errorNo are dropped.
			listener.onFailure(strMsg);
		}
	}
}
