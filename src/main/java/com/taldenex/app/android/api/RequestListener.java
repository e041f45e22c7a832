/*
 * A three-stage callback used by the API wrappers: start, completion with the raw response string,
 * and failure with a message.
 */
package com.taldenex.app.android.api;

/**
 * 接口请求的回调(主线程)
 */
public interface RequestListener {
	void onStart();

	void onComplete(String result);

	void onFailure(String result);
}
