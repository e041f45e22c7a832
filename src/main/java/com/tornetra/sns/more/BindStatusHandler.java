/*
 * Fetches the account's binding state through UserApi.bindStatus and reports it to a Handler. A
 * null reply, a failure or an exception sends 405, and a status other than 1 sends 4 with the
 * server message. Otherwise parse builds a BindStatus and the handler gets what GETBINDSTATUS with
 * this object.
 */
package com.tornetra.sns.more;

import android.os.Handler;
import android.os.Message;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.structure.BindStatus;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 帐号绑定状态(1069)。结果发给 handler：what = 1069，obj = 本对象；网络失败时发 405
 */
public class BindStatusHandler implements Runnable {
	private final Handler handler;
	private BindStatus bindStatus;

	private BindStatusHandler(Handler handler) {
		this.handler = handler;
	}

	public static BindStatusHandler getIntance(Handler handler) {
		return new BindStatusHandler(handler);
	}

	/**
	 * Null until a successful reply has been parsed.
	 */
	public BindStatus getBindStatus() {
		return bindStatus;
	}

	@Override
	public void run() {
		try {
			new UserApi(SnsApp.getInstance()).bindStatus(new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					if (t == null) {
						handler.sendEmptyMessage(405);
						return;
					}
					// The status is checked before parsing, so a BindStatus exists only for a
					// status-1 reply.
					if (JSONHelper.getStatus(t.toString()) != 1) {
						// 服务器的提示交给 messageHandler 的 4 显示
						handler.sendMessage(handler.obtainMessage(4, JSONHelper.getMsg(t.toString())));
						return;
					}
					bindStatus = parse(t.toString());
					Message msg = handler.obtainMessage();
					msg.what = Protocol.GETBINDSTATUS;
					msg.obj = BindStatusHandler.this;
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(405);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(405);
		}
	}

	/**
	 * data: {mobile:{status,name}, sina:{status,name}, qq_connect:{status,name}}
	 */
	private BindStatus parse(String json) {
		BindStatus status = new BindStatus();
		JSONObject data = null;
		try {
			data = new JSONObject(json).optJSONObject("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A reply that cannot be parsed, or has no data, is treated as an empty object, so every
		// account reads as unbound.
		if (data == null) {
			data = new JSONObject();
		}
		JSONObject mobile = data.optJSONObject("mobile");
		JSONObject sina = data.optJSONObject("sina");
		JSONObject qq = data.optJSONObject("qq_connect");
		// Each account defaults to status "0" and name ""; for example, data holding only sina
		// with status "1" and name "x" gives mobile "0"/"", sina "1"/"x" and qq_connect "0"/"".
		status.setMobile(mobile == null ? "0" : mobile.optString("status", "0"));
		status.setMobileName(mobile == null ? "" : mobile.optString("name"));
		status.setSina(sina == null ? "0" : sina.optString("status", "0"));
		status.setSinName(sina == null ? "" : sina.optString("name"));
		status.setQq_connect(qq == null ? "0" : qq.optString("status", "0"));
		status.setQq_connectName(qq == null ? "" : qq.optString("name"));
		return status;
	}
}
