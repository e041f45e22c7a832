/*
 * Process-wide static copy of the logged-in user; SnsApp.saveUser rewrites userId, loginCode,
 * userAuth and nickname, and every field starts as "" rather than null.
 */
package com.tornetra.sns;

/**
 * 当前登录用户的数据(旧界面用)，UserData 文件里也存一份
 */
public class WholeData {
	/**
	 * 登录信息保存的 SharedPreferences 文件名
	 */
	public static final String USERDATA = "UserData";

	public static String userId = "";
	public static String userEmail = "";
	public static String userAuth = "";
	public static String loginCode = "";
	public static String nickname = "";
	/**
	 * Written by PersionalHomeHander when the user's own profile loads.
	 */
	public static String userHeadImge = "";

	/**
	 * 聊天界面是否打开
	 */
	public static boolean flag = false;
}
