/*
 * The application object. At startup it copies screen metrics into AppConstant, configures the
 * image loader and registers two push clients. It also owns the login state: an oauth User and a
 * PhoneUser, each cached in memory after the first read and stored as JSON in one preferences
 * file. Saving a user reports any stored push regId to the server. The remaining methods read and
 * write single preference flags that other screens and the polling service share.
 */
package com.taldenex.tornetra;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.PhoneUser;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

/**
 * 程序入口：屏幕参数、图片加载、推送，以及登录状态和各种标记(SharedPreferences)
 */
public class TornetraApp extends Application {
	private static final String PREFERENCES_NAME = "default_sharedpreferences";
	/**
	 * 图片磁盘缓存目录，分享和详情页按 HashCodeFileNameGenerator 的文件名来找图片
	 */
	private static final String IMAGE_CACHE_DIR = "/sdcard/gossip_cat/images/";
	private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

	/**
	 * Set in onCreate; getInstance returns null before the Application is created.
	 */
	private static TornetraApp instance;
	/**
	 * 启动页海报的本地路径
	 */
	public static String posterUrl;

	/**
	 * Lazy caches of the stored users; null means not yet read from preferences.
	 */
	private User user;
	private PhoneUser phoneUser;

	public static TornetraApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen metrics are copied into static AppConstant fields once at startup.
		AppConstant.screenWidth = dm.widthPixels;
		AppConstant.screenHeight = dm.heightPixels;
		AppConstant.density = dm.density;
		AppConstant.screenDensityDpi = dm.densityDpi;
		initImageLoader();
		JPushInterface.init(this);
		MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
	}

	private void initImageLoader() {
		// Images are written to a disk cache without a size limit, with file names taken from the
		// URL's hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(new File(IMAGE_CACHE_DIR), new HashCodeFileNameGenerator()))
				.build();
		ImageLoader.getInstance().init(config);
	}

	private SharedPreferences getPreferences() {
		return getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 统计事件
	 */
	public void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 手机号登录或三方帐号登录都算已登录
	 */
	public boolean isLogin() {
		// Example: a phone user with userid set and an empty oauth uid counts as logged in.
		return !TextUtils.isEmpty(getPhoneUser().getUserid()) || !TextUtils.isEmpty(getOauthUser().getUid());
	}

	/**
	 * 三方帐号登录的用户，未登录时是空用户，不会是 null
	 */
	public User getOauthUser() {
		if (user == null) {
			// JSON stored under "user"; when nothing is stored or JsonUtil returns null, an empty
			// User is used.
			user = JsonUtil.getMode(getPreferences().getString("user", null), User.class);
			if (user == null) {
				user = new User();
			}
		}
		return user;
	}

	/**
	 * 登录的用户，哪种方式登录都算：三方帐号的用户，没有时是手机号登录的用户(请求和已登录菜单都带它)
	 */
	public User getLoginUser() {
		PhoneUser phone = getPhoneUser();
		// The oauth user wins when it has a uid. When neither user has an id, the empty oauth user
		// is returned.
		if (!TextUtils.isEmpty(getOauthUser().getUid()) || TextUtils.isEmpty(phone.getUserid())) {
			return getOauthUser();
		}
		// A new object is built on every call, so setting fields on it does not change the stored
		// phone user.
		User phoneLogin = new User();
		phoneLogin.setUid(phone.getUserid());
		phoneLogin.setLoginCode(phone.getEncrypt());
		phoneLogin.setName(phone.getNickname());
		phoneLogin.setUhead(phone.getUserpic());
		return phoneLogin;
	}

	/**
	 * 保存用户，null 表示注销(手机号用户一起清掉)
	 */
	public void saveUser(User user) {
		if (user == null) {
			this.user = new User();
			this.phoneUser = new PhoneUser();
			// commit writes synchronously and removes both keys, so a logout also ends a phone
			// login.
			getPreferences().edit().remove("user").remove("phoneUser").commit();
		} else {
			this.user = user;
			getPreferences().edit().putString("user", JSON.toJSONString(user)).commit();
			// The regId is reported after saving so that the server links it to the new login.
			sendPushRegId();
		}
	}

	/**
	 * 手机号登录的用户，未登录时是空用户，不会是 null
	 */
	public PhoneUser getPhoneUser() {
		if (phoneUser == null) {
			phoneUser = JsonUtil.getMode(getPreferences().getString("phoneUser", null), PhoneUser.class);
			if (phoneUser == null) {
				phoneUser = new PhoneUser();
			}
		}
		return phoneUser;
	}

	/**
	 * 保存手机号用户，null 表示手机号用户注销
	 */
	public void savePhoneUser(PhoneUser phoneUser) {
		if (phoneUser == null) {
			this.phoneUser = new PhoneUser();
			// Only the phone key is removed, so an oauth login stays.
			getPreferences().edit().remove("phoneUser").commit();
		} else {
			this.phoneUser = phoneUser;
			getPreferences().edit().putString("phoneUser", JSON.toJSONString(phoneUser)).commit();
			sendPushRegId();
		}
	}

	/**
	 * 登录后把推送注册时存下的 regId 报给服务器(10005)，没登录时收到的 regId 只存在本地
	 */
	private void sendPushRegId() {
		String regId = SPUtil.get(this, "regId", "");
		// Nothing is reported when no regId is stored.
		if (TextUtils.isEmpty(regId)) {
			return;
		}
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// The channel comes from the manifest meta-data UMENG_CHANNEL; any exception,
			// including missing metaData, is caught and only printed.
			new UserApi(this).addPushRegId(regId, appInfo.metaData.getString("UMENG_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 浏览模式 true:瀑布流(大图) false:列表
	 */
	public boolean isWaterfall() {
		// Defaults to waterfall mode when nothing is saved.
		return getPreferences().getBoolean("waterfall", true);
	}

	public void saveMode(boolean waterfall) {
		getPreferences().edit().putBoolean("waterfall", waterfall).commit();
	}

	/**
	 * 上次检查版本更新的时间(ms)，没有时是0
	 */
	public long getUpdateTime() {
		return getPreferences().getLong("updateTime", 0);
	}

	public void saveUpdateTime(long time) {
		getPreferences().edit().putLong("updateTime", time).commit();
	}

	/**
	 * 已看过引导页，和启动页读的是同一个标记
	 */
	public void saveGuide() {
		// Stored through SPUtil under "isguided" rather than in this class's preferences file.
		SPUtil.set(this, "isguided", true);
	}

	/**
	 * 是否已保存默认追的星
	 */
	public boolean isHasDefaultStars() {
		return getPreferences().getBoolean("defaultStars", false);
	}

	public void saveDefaultStars(boolean has) {
		getPreferences().edit().putBoolean("defaultStars", has).commit();
	}

	/**
	 * 娱乐号列表上次访问时间(服务器给的 lastapitime)
	 */
	public String getLastAccessTime() {
		return getPreferences().getString("lastAccessTime", "");
	}

	public void saveLastAccessTime(String time) {
		getPreferences().edit().putString("lastAccessTime", time).commit();
	}

	/**
	 * 直播房间最新一条的时间
	 */
	public String getLastUpdatetime() {
		// Defaults to empty, which PollingService replaces with "1".
		return getPreferences().getString("lastUpdatetime", "");
	}

	public void saveLastUpdatetime(String time) {
		// PollingService writes the newest entry's date here before notifying.
		getPreferences().edit().putString("lastUpdatetime", time).commit();
	}

	/**
	 * 直播房间是否有新内容
	 */
	public void saveZiboUpdatetime(boolean hasNew) {
		// PollingService sets this to true together with the date.
		getPreferences().edit().putBoolean("ziboUpdatetime", hasNew).commit();
	}
}
