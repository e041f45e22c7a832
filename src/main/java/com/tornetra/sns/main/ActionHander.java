/*
 * Posts one friend action to the server and reports the status through a Handler. A caller gets an
 * instance, sets the command with passOper, the friend id with passFriendsId and the type with
 * setNotifyType, then runs it. Only onSuccess is handled: it stores the reply status as a string
 * and sends a message whose what is the command.
 */
package com.tornetra.sns.main;

import android.os.Handler;
import android.os.Message;

import com.taldenex.tornetra.api.TaldenexApi;
import com.taldenex.tornetra.http.parameter.UserParamter;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.SnsApp;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 对好友的操作，如 1050 把和好友的消息标为已读(uid = 好友 id，type = 通知类型)。
 * 结果发给 handler：what = 命令号，obj = 本对象
 */
public class ActionHander implements Runnable {
	private final Handler handler;
	private short oper;
	private String friendsId;
	private String notifyType;
	private String result;

	private ActionHander(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Each call makes a new object, so concurrent actions do not share fields.
	 */
	public static ActionHander getInstance(Handler handler) {
		return new ActionHander(handler);
	}

	public void passOper(short oper) {
		this.oper = oper;
	}

	public void passFriendsId(String friendsId) {
		this.friendsId = friendsId;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	/**
	 * 服务器返回的 status
	 */
	public String getResult() {
		return result;
	}

	@Override
	public void run() {
		UserParamter paramter = new UserParamter();
		paramter.setUid(friendsId);
		paramter.setType(notifyType);
		try {
			new TaldenexApi(SnsApp.getInstance()).post(String.valueOf(oper), paramter, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					// The status number as text; for example, 1 becomes "1".
					result = String.valueOf(JSONHelper.getStatus(String.valueOf(t)));
					// With a null handler the result is still stored, but no message is sent.
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = oper;
						msg.obj = ActionHander.this;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
