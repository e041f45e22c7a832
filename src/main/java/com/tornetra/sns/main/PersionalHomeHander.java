/*
 * Fetches one profile request and reports it to a Handler. pullValue sets the command and uid,
 * then run posts either a relation query (RELATIONINFO) or a user info query. On success parse
 * fills relation or user, and the handler gets a message whose what is the command and whose obj
 * is this object. A null reply, a network failure or an exception sends 405, and a status other
 * than 1 on the user query sends 4 with the server message.
 */
package com.tornetra.sns.main;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.api.TaldenexApi;
import com.taldenex.tornetra.http.parameter.FriendParamter;
import com.taldenex.tornetra.http.parameter.Paramter;
import com.taldenex.tornetra.http.parameter.UserParamter;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.WholeData;
import com.tornetra.sns.structure.User;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 个人主页的数据：1017 用户基本信息，1051 和对方的好友关系。
 * 结果发给 handler：what = 命令号，obj = 本对象；网络失败时发 405
 */
public class PersionalHomeHander implements Runnable {
	/**
	 * Used without a null check, so it must not be null.
	 */
	private final Handler handler;
	private short pro;
	private String uid;
	private User user;
	/**
	 * -1 until a relation reply has been parsed.
	 */
	private int relation = -1;

	private PersionalHomeHander(Handler handler) {
		this.handler = handler;
	}

	public static PersionalHomeHander getInstance(Handler handler) {
		return new PersionalHomeHander(handler);
	}

	/**
	 * @param uid 为 null 时是自己
	 */
	public void pullValue(short pro, String uid) {
		this.pro = pro;
		this.uid = uid;
	}

	public User getUser() {
		return user;
	}

	/**
	 * 3 互为好友
	 */
	public int getRelation() {
		return relation;
	}

	@Override
	public void run() {
		Paramter paramter;
		if (pro == Protocol.RELATIONINFO) {
			FriendParamter friendParamter = new FriendParamter();
			friendParamter.setFriend_uid(uid);
			paramter = friendParamter;
		} else {
			UserParamter userParamter = new UserParamter();
			// Without a uid the request carries none, which fetches the logged-in user.
			if (!TextUtils.isEmpty(uid)) {
				userParamter.setUid(uid);
			}
			paramter = userParamter;
		}
		try {
			new TaldenexApi(SnsApp.getInstance()).post(String.valueOf(pro), paramter, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					if (t == null) {
						handler.sendEmptyMessage(405);
						return;
					}
					// Only the user query is checked for status 1; a relation reply goes straight
					// to parse.
					if (pro != Protocol.RELATIONINFO && JSONHelper.getStatus(t.toString()) != 1) {
						// 服务器的提示交给 messageHandler 的 4 显示
						handler.sendMessage(handler.obtainMessage(4, JSONHelper.getMsg(t.toString())));
						return;
					}
					parse(t.toString());
					Message msg = handler.obtainMessage();
					msg.what = pro;
					msg.obj = PersionalHomeHander.this;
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

	private void parse(String json) {
		if (pro == Protocol.RELATIONINFO) {
			// A relation of 3 sets the friend flag true; any other value, including -1, sets it
			// false.
			relation = JSONHelper.getRelation(json);
			// 聊天界面发消息前看这个标记
			SnsApp.getInstance().getWholeParamInfo().setFriend(relation == 3);
			return;
		}
		// A fresh User each time; if data is missing or unparsable, its fields stay unset.
		user = new User();
		try {
			JSONObject data = new JSONObject(json).optJSONObject("data");
			if (data != null) {
				user.setUheadUrl(data.optString("uhead"));
				user.setNickname(data.optString("name"));
				user.setCheckin_status(data.optString("checkin_status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the user's own profile updates the shared avatar in WholeData.
		if (TextUtils.isEmpty(uid)) {
			WholeData.userHeadImge = user.getUheadUrl();
		}
	}
}
