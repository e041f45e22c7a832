/*
 * Global settings and request identifiers shared across the ticket screens. Most values are
 * mutable public statics, so any class can change them at run time and every reader sees the
 * change. The request ids from GETCINEMA to USECOUPONS are numbered in declaration order by a
 * running counter.
 */
package com.taldenex.tornetra.ui.ticket.contant;

public class Constant
{
	
	public static final int GETCOUPON = 100;
	public static final int GETCOUPON_DETAIL = 101;
	
	/**
	 * Page size, held as a string rather than an int.
	 */
	public static String ITEMNUM = "20";//每页数据
	
	public static String CURRENTFILMIMAGEURL = null;
	
	public static boolean ISLOCAL = false;
	
	public static String OPERATION = "ENCODE";
	public static String HOST_KEY = "YOUR_HOST_KEY";
	
	public static boolean ISMOBILE = false;//当前登录方式
	public static String IMSI = null;
	public static String ROOTPATH = null;
	public static String LOGINPATH = null;
	
	public static String URL = "http://203.0.113.48:8888/fpxmlrpc/ipapi";
	public static String VERSION = "V1.0";
	public static String NAME = "YOUR_API_NAME";
	public static String PASSWORD = "YOUR_API_PASSWORD";
	public static String OS = "android";
	
	/**
	 * Counter used up by the ids below; each BASE++ yields the current value and then adds one.
	 */
	public static int BASE = 1;
	
	/**
	 * Ids are assigned in textual order: GETCINEMA is 1, GETSHOWING 2, and so on up to USECOUPONS
	 * at 27, which leaves BASE at 28. Inserting a line shifts every later id. All of them stay
	 * below GETCOUPON's 100. Their initializers are not constant expressions, so these ids cannot
	 * be used as switch case labels.
	 */
	public final static int GETCINEMA = BASE++;
	public final static int GETSHOWING = BASE++;
	public final static int GETSEAT = BASE++;
	public final static int GETUSERINFO = BASE++;
	public final static int LOGINCHACK = BASE++;
	public final static int LOCKSEAT = BASE++;
	public final static int USERREG = BASE++;
	public final static int GETORDERDETAIL = BASE++;
	public final static int GETORDERLIST = BASE++;
	public final static int GETFILMSHOWING = BASE++;
	public final static int GETFILMCOMING = BASE++;//即将上映影片列表
	public final static int GETFEEDBACK = BASE++;
	public final static int ADDFEEDBACK = BASE++;
	public final static int GETARTICLE = BASE++;
	public final static int GETVERSION = BASE++;
	public final static int GETDISTRICT = BASE++;
	public final static int SETCOUPON = BASE++;
	public final static int PAYCHINAPNR = BASE++;
	public final static int ORDERFIX = BASE++;
	public final static int MENUONCLICK = BASE++;
	
	public final static int GETMOVIELIST = BASE++; //电影列表
	public final static int GETINFOLIST = BASE++; //最新资讯列表
	
	public final static int CANCELORDER = BASE++; //取消订单
	public final static int RESENDSMS = BASE++;   //重发短信
	public final static int ALIPAYSIGN = BASE++;  //订单数据签名
	public final static int CHECKALIPAYSIGN = BASE++; //校验签名（支付宝同步返回验证）
	public final static int USECOUPONS = BASE++; //使用优惠券
}
