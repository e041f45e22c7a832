/*
 * A lazily created singleton over StarApi and TaldenexApi. follow and unfollow share post(), which
 * differs only in the command code. Every request's callback goes through RequestCallBack, and
 * exceptions thrown while starting a request become onFailure calls.
 */
package com.taldenex.app.android.api;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.api.TaldenexApi;
import com.taldenex.tornetra.http.parameter.StarParamter;
import com.tornetra.sns.SnsApp;

/**
 * 追星接口(旧界面)，走主程序的 StarApi
 */
public class StarchaserAPI {
	private static StarchaserAPI starchaserAPI;

	public static synchronized StarchaserAPI getInstance() {
		if (starchaserAPI == null) {
			starchaserAPI = new StarchaserAPI();
		}
		return starchaserAPI;
	}

	/**
	 * 我追的明星(12003)。用户是当前登录用户(请求里的 userId)
	 * @param limit 每页条数(size)
	 */
	public void seekStar(String uid, String starName, RequestListener listener, int limit, int page) {
		try {
			new StarApi(SnsApp.getInstance()).seekStar(limit, page, new RequestCallBack(listener));
		} catch (Exception e) {
			e.printStackTrace();
			// The listener must be non-null, because the catch calls it directly.
			listener.onFailure(e.getMessage());
		}
	}

	/**
	 * 追星(12004)，明星 id 发在 aid 里
	 */
	public void follow(String uid, RequestListener listener, String starId) {
		post(Protocol.FOLLOW, starId, listener);
	}

	/**
	 * 取消追星(12005)，明星 id 发在 aid 里
	 */
	public void unfollow(String uid, RequestListener listener, String starId) {
		post(Protocol.UNFOLLOW, starId, listener);
	}

	private void post(short ma, String starId, RequestListener listener) {
		StarParamter paramter = new StarParamter();
		paramter.setAid(starId);
		try {
			// The short command code is sent as its decimal string, for example 12004 becomes
			// "12004"; aid is the only parameter set.
			new TaldenexApi(SnsApp.getInstance()).post(String.valueOf(ma), paramter, new RequestCallBack(listener));
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailure(e.getMessage());
		}
	}
}
