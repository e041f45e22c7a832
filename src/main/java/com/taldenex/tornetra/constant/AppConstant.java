/*
 * Holds process-wide static values that any class can read and write, with no synchronization. The
 * screen fields read 0 until they are filled, and the two enums map constants to the strings the
 * server uses.
 */
package com.taldenex.tornetra.constant;

/**
 * 全局常量和运行时参数。屏幕参数由 TornetraApp.onCreate 填写。
 */
public class AppConstant {
	/**
	 * 屏幕宽高(px)、密度和 dpi
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int screenDensityDpi;

	/**
	 * 内存不足时不在内存中缓存图片(旧界面)
	 */
	public static boolean IsLowMemory = false;
	/**
	 * 登录页是否打开网页(旧界面)
	 */
	public static boolean CONNECT_OPEN = false;

	/**
	 * 热门城市，名称不带"市"
	 */
	public static String[] HOT_CITY = { "北京", "上海", "广州", "深圳" };
	/**
	 * 当前城市，定位失败时是北京
	 */
	public static String currentCityID = "1";
	/**
	 * The ID and the name are separate fields, so any change must set both together.
	 */
	public static String currentCityName = "北京";

	/**
	 * 1:评论列表头部显示直播内容，用过后置0
	 */
	public static int commentShow = 0;

	/**
	 * 手机登录时默认昵称
	 */
	public static final String USER_NAME = "手机用户";

	/**
	 * 内容模型，toString 是服务器的 modelid
	 */
	public enum ModelId {
		/**
		 * toString returns the server string, so concatenating Live into a request gives
		 * "theater", while name() still gives "Live".
		 */
		Film("movie"), Video("video"), Article("article"), Star("star"), Live("theater");

		private final String value;

		private ModelId(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * 票务详情类型
	 */
	public enum Type {
		/**
		 * Same pattern: Show.toString() gives "show" and Show.name() gives "Show".
		 */
		Ent("ent"), Show("show");

		private final String value;

		private Type(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
