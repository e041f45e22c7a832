/*
 * Keeps the legacy LoginToken and the base app's logged-in User in step. setLoginToken copies the
 * token into the User and calls saveUser. saveUser persists through the base class, then mirrors
 * the saved user back into the cached token, into the UserData preferences file and into the
 * WholeData statics, and starts MessageService when a uid is present. getLoginToken builds its
 * token lazily from the same User, and clearLoginToken saves a null user before swapping in an
 * empty token.
 */
package com.tornetra.sns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.constant.AppConstant;
import com.tornetra.sns.service.MessageService;
import com.tornetra.sns.util.PhoneUtil;

/**
 * 程序入口(manifest 里写的就是它)。旧界面的登录令牌和 TornetraApp 的登录用户是同一个人：
 * 用户 id、loginCode、auth、昵称只存在 TornetraApp 的 User 里，UserData 文件跟着它写
 */
public class SnsApp extends TornetraApp {
	/**
	 * Cached copy of the logged-in user; created on the first getLoginToken and refreshed by every
	 * saveUser once it exists.
	 */
	private LoginToken loginToken;
	private WholeParamInfo wholeParamInfo;
	private CacheData cacheData;
	/**
	 * 退出登录后回到首页时需要重新加载
	 */
	private boolean update;

	public static SnsApp getInstance() {
		return (SnsApp) TornetraApp.getInstance();
	}

	@Override
	public void onCreate() {
		// super.onCreate runs first so the base app is ready before startMessageService reads
		// getOauthUser.
		super.onCreate();
		wholeParamInfo = new WholeParamInfo(this);
		cacheData = new CacheData();
		// At launch the service starts only when a stored user already has a uid.
		startMessageService();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 内存不足后图片不再放在内存缓存里
		AppConstant.IsLowMemory = true;
	}

	/**
	 * 是否已登录，和 TornetraApp.isLogin 是同一个判断
	 */
	public boolean IsLogin() {
		return isLogin();
	}

	/**
	 * Built lazily from the base app's user; copyUser turns missing fields into empty strings.
	 */
	public LoginToken getLoginToken() {
		if (loginToken == null) {
			loginToken = new LoginToken();
			copyUser(getOauthUser(), loginToken);
		}
		return loginToken;
	}

	/**
	 * 保存令牌，同时写成主程序的登录用户
	 */
	public void setLoginToken(LoginToken token) {
		this.loginToken = token;
		User user = getOauthUser();
		user.setUid(token.getUserId());
		user.setLoginCode(token.getLoginCode());
		user.setAuth(token.getUserAuth());
		user.setName(token.getNickName());
		// saveUser copies the stored user back into this same token, so afterwards the token holds
		// what was actually saved, with nulls turned into "".
		saveUser(user);
	}

	/**
	 * 注销登录
	 */
	public void clearLoginToken() {
		// Saving first still refreshes the old token and rewrites UserData and WholeData; only
		// then is the token replaced by an empty one, so getLoginToken does not rebuild it from
		// the User.
		saveUser(null);
		loginToken = new LoginToken();
	}

	@Override
	public void saveUser(User user) {
		super.saveUser(user);
		User saved = getOauthUser();
		// Before the first getLoginToken there is no token to refresh; it is built later from the
		// saved user.
		if (loginToken != null) {
			copyUser(saved, loginToken);
		}
		// UserData 文件和 WholeData 跟着登录用户走，启动页从这里读
		SharedPreferences.Editor editor = getSharedPreferences(WholeData.USERDATA, MODE_PRIVATE).edit();
		editor.putString("userId", notNull(saved.getUid()));
		editor.putString("loginCode", notNull(saved.getLoginCode()));
		editor.putString("userAuth", notNull(saved.getAuth()));
		editor.putString("nickname", notNull(saved.getName()));
		// commit writes before returning, so readers of UserData see the new values at once.
		editor.commit();
		WholeData.userId = notNull(saved.getUid());
		WholeData.loginCode = notNull(saved.getLoginCode());
		WholeData.userAuth = notNull(saved.getAuth());
		WholeData.nickname = notNull(saved.getName());
		// Runs on every save; for a service that is already running, Android delivers another
		// start request rather than creating a second instance.
		startMessageService();
	}

	private void copyUser(User user, LoginToken token) {
		token.setUserId(notNull(user.getUid()));
		token.setLoginCode(notNull(user.getLoginCode()));
		token.setUserAuth(notNull(user.getAuth()));
		token.setNickName(notNull(user.getName()));
	}

	/**
	 * Keeps null out of the preferences, WholeData and the token; for example, a user with no
	 * nickname is stored as "".
	 */
	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 登录了就连上聊天服务器
	 */
	private void startMessageService() {
		// With no uid, for example after logout, no service is started.
		if (!TextUtils.isEmpty(getOauthUser().getUid())) {
			startService(new Intent(this, MessageService.class));
		}
	}

	/**
	 * 清掉界面之间共用的缓存
	 */
	public void clearShareCacheData() {
		cacheData = new CacheData();
	}

	public CacheData getCacheData() {
		return cacheData;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isUpdate() {
		return update;
	}

	public WholeParamInfo getWholeParamInfo() {
		return wholeParamInfo;
	}

	/**
	 * 网络是否可用
	 */
	public boolean checkNetState() {
		return PhoneUtil.hasConnect(this);
	}
}
