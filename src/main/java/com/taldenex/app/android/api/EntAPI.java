/*
 * A lazily created singleton that forwards the poster request to EntApi, adapting its callback to
 * a RequestListener through RequestCallBack.
 */
package com.taldenex.app.android.api;

import com.taldenex.tornetra.api.EntApi;
import com.tornetra.sns.SnsApp;

/**
 * 娱乐接口(旧界面)，走主程序的 EntApi
 */
public class EntAPI {
	private static EntAPI entAPI;

	public static synchronized EntAPI getInstance() {
		if (entAPI == null) {
			entAPI = new EntAPI();
		}
		return entAPI;
	}

	/**
	 * 启动页海报(3013)，返回 {"data":"图片地址"}
	 * @param model android_1280 | android_840
	 */
	public void getStartPoster(String model, RequestListener listener) {
		try {
			new EntApi(SnsApp.getInstance()).poster(model, new RequestCallBack(listener));
		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown while starting the request are reported through the same onFailure
			// path as network failures; the listener must be non-null here.
			listener.onFailure(e.getMessage());
		}
	}
}
