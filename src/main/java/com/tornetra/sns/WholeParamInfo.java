/*
 * Holds runtime flags that screens share through SnsApp.getWholeParamInfo; SnsApp creates one
 * instance in onCreate and passes itself as the context. Every flag starts false and is only set
 * and read, and friend is written by PersionalHomeHander when a relation reply arrives.
 */
package com.tornetra.sns;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 全局的运行参数(旧界面)
 */
public class WholeParamInfo {
	private final Context context;
	/**
	 * 注册流程中(登录后 reg_step 3)
	 */
	private boolean userRegister;
	/**
	 * 手机号登录
	 */
	private boolean mobilePhone;
	/**
	 * 消息列表是否读本地数据
	 */
	private boolean isloadLocalData;
	/**
	 * 当前聊天对象是不是好友(1051 返回)
	 */
	private boolean friend;

	public WholeParamInfo(Context context) {
		this.context = context;
	}

	public NotificationManager getNotificationManager() {
		// Looked up on each call rather than cached.
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public boolean isUserRegister() {
		return userRegister;
	}

	public void setUserRegister(boolean userRegister) {
		this.userRegister = userRegister;
	}

	public boolean isMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(boolean mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public boolean isIsloadLocalData() {
		return isloadLocalData;
	}

	public void setIsloadLocalData(boolean isloadLocalData) {
		this.isloadLocalData = isloadLocalData;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
