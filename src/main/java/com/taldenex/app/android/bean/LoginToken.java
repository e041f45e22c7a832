/*
 * A mutable holder for the logged-in user's identity strings plus three screen flags. It does no
 * I/O itself. Callers read and write its fields directly, as AddStarchaserActivity does with the
 * star count and the back-refresh flag.
 */
package com.taldenex.app.android.bean;

/**
 * 登录用户的令牌(旧界面)。用户 id、loginCode、auth、昵称和主程序的登录用户是同一份，
 * 由 SnsApp.setLoginToken 写回 TornetraApp
 */
public class LoginToken {
	/**
	 * String fields start as "", so getters return an empty string rather than null until a setter
	 * is given null.
	 */
	private String loginCode = "";
	private String userAuth = "";
	private String userId = "";
	private String nickName = "";
	private String userEmail = "";
	private String loginType = "";
	/**
	 * 登录后首页需要刷新
	 */
	private boolean refreshWater;
	/**
	 * 追星列表有变化，返回时要刷新
	 */
	private boolean updateForBackStar;
	/**
	 * 追的明星个数
	 */
	private int userStarCount;

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getUserAuth() {
		return userAuth;
	}

	public void setUserAuth(String userAuth) {
		this.userAuth = userAuth;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public boolean isRefreshWater() {
		return refreshWater;
	}

	public void setRefreshWater(boolean refreshWater) {
		this.refreshWater = refreshWater;
	}

	public boolean isUpdateForBackStar() {
		return updateForBackStar;
	}

	/**
	 * Set to true by AddStarchaserActivity after any confirmed follow change; nothing in this
	 * class resets it.
	 */
	public void setUpdateForBackStar(boolean updateForBackStar) {
		this.updateForBackStar = updateForBackStar;
	}

	public int getUserStarCount() {
		return userStarCount;
	}

	/**
	 * AddStarchaserActivity writes get()+1 or get()-1 here, and the value is not clamped.
	 */
	public void setUserStarCount(int userStarCount) {
		this.userStarCount = userStarCount;
	}
}
