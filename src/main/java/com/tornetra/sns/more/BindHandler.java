/*
 * Sends an account binding request and reports the reply through a Handler. putValue must be
 * called before run. run posts type, token, oauth_uid and oauth_info, and on success stores the
 * reply status as a string and sends what OAUTHBINDLOGIN with this object. A failure or an
 * exception sends 405 instead.
 */
package com.tornetra.sns.more;

import android.os.Handler;
import android.os.Message;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.api.TaldenexApi;
import com.taldenex.tornetra.http.parameter.UserParamter;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.SnsApp;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 绑定第三方帐号(1031)。结果发给 handler：what = 1031，obj = 本对象；网络失败时发 405
 */
public class BindHandler implements Runnable {
	private final Handler handler;
	private String type;
	private String token;
	private String oauth_uid;
	private String oauth_info;
	private String bindResult;

	private BindHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * A new object per call, so each request keeps its own values and result.
	 */
	public static BindHandler getIntence(Handler handler) {
		return new BindHandler(handler);
	}

	/**
	 * @param type sina | qq_connect
	 */
	public void putValue(String type, String token, String oauth_uid, String oauth_info) {
		this.type = type;
		this.token = token;
		this.oauth_uid = oauth_uid;
		this.oauth_info = oauth_info;
	}

	/**
	 * "1" 绑定成功
	 */
	public String getBindResult() {
		return bindResult;
	}

	/**
	 * Lets the receiver tell which account kind the result belongs to.
	 */
	public String getType() {
		return type;
	}

	@Override
	public void run() {
		UserParamter paramter = new UserParamter();
		paramter.setType(type);
		paramter.setToken(token);
		paramter.setOauth_uid(oauth_uid);
		paramter.setOauth_info(oauth_info);
		try {
			new TaldenexApi(SnsApp.getInstance()).post(String.valueOf(Protocol.OAUTHBINDLOGIN), paramter,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							// String.valueOf turns a null reply into the text null rather than
							// throwing at this step; a status of 1 becomes "1".
							bindResult = String.valueOf(JSONHelper.getStatus(String.valueOf(t)));
							Message msg = handler.obtainMessage();
							msg.what = Protocol.OAUTHBINDLOGIN;
							msg.obj = BindHandler.this;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// Sent with no object attached, so the receiver cannot read a result
							// for it.
							handler.sendEmptyMessage(405);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(405);
		}
	}
}
