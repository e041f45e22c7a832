/*
 * Sends the ticket backend's remote calls and hands back the reply text. Each public static method
 * builds an Object array that starts with Constant.NAME and Constant.PASSWORD, usually followed by
 * Constant.OS and an op string. It passes that array with an "IPHandler.*" method name to doNet,
 * which resolves the URL and builds a new XMLRPCClient1 for each call. Failures in that path reach
 * the caller as XMLRPCException or ConnectTimeoutException. Separately, getInstance lazily builds
 * one Net along with an AsyncHttpClient. The HttpClient taken from that AsyncHttpClient backs the
 * instance method doGet, which returns either the body or an "error:" string instead of throwing.
 * Several methods share one remote method and differ only in the op string, such as GetCinema,
 * GetOrder and GetFilm.
 */
package com.taldenex.tornetra.ui.ticket.xmlrpc.android;

import android.util.Log;

import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.taldenex.tornetra.ui.ticket.http.AsyncHttpClient;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Net {
	/**
	 * Singleton set on the first getInstance call, together with http and httpClient.
	 */
	private static Net net = null;
	/**
	 * Taken from http in getInstance and used only by doGet; the static XML-RPC methods never
	 * touch it.
	 */
	private static HttpClient httpClient = null;
	private static AsyncHttpClient http = null;

	/**
	 * The first call creates the instance and both clients; later calls return the same three
	 * objects. doGet depends on httpClient, so instances should come from here.
	 */
	public static Net getInstance() {
		if (net == null) {
			net = new Net();
			http = new AsyncHttpClient();
			httpClient = http.getHttpClient();
		}
		return net;
	}

	// 访问网络
	public String doGet(String url, List<BasicNameValuePair> params) {
		String httpEntityContent = "";
		// Joins the pairs as name=value with '&' and form-encodes them in UTF-8. For example,
		// [(a,1),(b,"x y")] becomes "a=1&b=x+y".
		String data = URLEncodedUtils.format(params, "utf-8");
		// The '?' is always appended, so an empty params list gives a URL ending in '?'.
		HttpGet getMethod = new HttpGet(url + "?" + data);

		try {
			HttpResponse httpResponse = httpClient.execute(getMethod);

			// 请求成功
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == 200) {
				httpEntityContent = EntityUtils.toString(
						httpResponse.getEntity(), "utf-8");

			} else {
				// No separator is added, so a 404 reply yields "error:getStatusCode404".
				httpEntityContent = "error:getStatusCode"
						+ httpResponse.getStatusLine().getStatusCode();

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions become a string instead of propagating, so callers can only tell a
			// failure from a body by the "error:" prefix.
			httpEntityContent = "error:" + e.getMessage();
		}

		return httpEntityContent;
	}

	/**
	 * Shared by every static request method. It returns the remote reply, and any exception from
	 * URI.create or the client passes straight through to the caller.
	 */
	private static String doNet(String method, Object[] params)
			throws XMLRPCException, ConnectTimeoutException {

		// The address is a setting: system property tornetra.ticket.url, else Constant.URL.
		String url = System.getProperty("tornetra.ticket.url", Constant.URL);
		// The result is discarded. The call only makes a malformed URL throw
		// IllegalArgumentException before any client is built.
		URI.create(url);
		// A new client per call means a changed system property takes effect on the very next
		// request.
		XMLRPCClient1 client = new XMLRPCClient1(url);
		// The cast means a reply that is not a String throws ClassCastException rather than one of
		// the declared exceptions.
		return (String) client.callEx(method, params);// IPHandler为函数名用于后台调用对应函数
	}

	public static String getCheckVersion(String appSc, String appVersion)
			throws XMLRPCException, ConnectTimeoutException {// 自动更新
		// Unlike most methods, this one has no OS and no op string: the credentials are followed
		// directly by appSc and appVersion.
		Object[] params = { Constant.NAME,
				Constant.PASSWORD, appSc, appVersion };
		return doNet("IPHandler.GetVersion", params);
	}

	public static String getCinema(String activity_id, String city_id)
			throws XMLRPCException, ConnectTimeoutException {// 取得影院列表
		// The op string in the fourth slot selects the list. getCinemaNearby sends the same remote
		// method with a different op and appends lon and lat.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_showing_cinema_list",
				activity_id, city_id };
		return doNet("IPHandler.GetCinema", params);
	}

	// 取得附近影院列表 (same reply as getCinema, nearest first)
	public static String getCinemaNearby(String activity_id, String city_id,
			String lon, String lat) throws XMLRPCException,
			ConnectTimeoutException {
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_nearby_cinema_list",
				activity_id, city_id, lon, lat };
		return doNet("IPHandler.GetCinema", params);
	}

	public static String getShowing(String auth, String cinemaid,
			String activity_id) throws XMLRPCException,
			ConnectTimeoutException {// 取得电影场
		// Null, or the text "null" in any letter case (e.g. "NULL"), is replaced by "", so the
		// server never receives a literal "null".
		if (auth == null || auth.equalsIgnoreCase("null"))
			auth = "";
		// Here auth goes last, after cinemaid and activity_id, whereas the ordering methods put
		// auth right after the op.
		Object[] params = { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_activity_detail", cinemaid,
				activity_id, auth };
		return doNet("IPHandler.GetShowing", params);
	}

	public static String getGeneralShowing(String aid) throws XMLRPCException,
			ConnectTimeoutException {// 取得兑换活动详情

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_exchange", aid };
		return doNet("IPHandler.GetExchange", params);
	}

	public static String getGeneralOrder(String auth, String exchange_id,
			String ticketcount, String mobile) throws XMLRPCException,
			ConnectTimeoutException {// 兑换活动下单

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "lockexchange", auth,
				exchange_id, ticketcount, mobile };
		return doNet("IPHandler.LockExchange", params);
	}

	public static String getSeat(String seq_no) throws XMLRPCException,
			ConnectTimeoutException {// 取得影院座位图
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_kiosk_seat_plan", seq_no };
		return doNet("IPHandler.GetSeat", params);
	}

	public static String loginChack(String pluser, String plpw)
			throws XMLRPCException, ConnectTimeoutException {// 登录验证
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "login", pluser, plpw };
		return doNet("IPHandler.LoginChack", params);
	}

	public static String userReg(String pluser, String plpw, String email)
			throws XMLRPCException, ConnectTimeoutException {// 用户注册
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "regnew", pluser, plpw, email };
		return doNet("IPHandler.UserReg", params);
	}

	public static String lockSeat(String auth, String seq_no, String seat_ids,
			String mobile) throws XMLRPCException, ConnectTimeoutException {// 座位下单
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "lockseat", auth, seq_no,
				seat_ids, mobile };
		return doNet("IPHandler.LockSeat", params);
	}

	public static String orderFix(String auth, String order_no, String mobile)
			throws XMLRPCException, ConnectTimeoutException {// 确认下单

		// Prints the request fields without separators, showing asterisks in place of the password
		// and auth; order_no and mobile are printed as given.
		System.out.println("user=" + Constant.NAME + "psw="
				+ "***" + "os=" + Constant.OS
				+ "op=buyticketauth=" + "***" + "order_no=" + order_no
				+ "mobile=" + mobile);
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "buyticket", auth, order_no,
				mobile };
		return doNet("IPHandler.OrderFix", params);
	}

	// 取得影票列表
	public static String getOrder_List(String auth, String order_no)
			throws XMLRPCException, ConnectTimeoutException {

		// getOrder_List and getOrder_Detail both call GetOrder and differ only in the op, "list"
		// or "detail".
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "list", auth, order_no };
		return doNet("IPHandler.GetOrder", params);
	}

	// 取得影票详细
	public static String getOrder_Detail(String auth, String order_no)
			throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "detail", auth, order_no };
		return doNet("IPHandler.GetOrder", params);

	}

	// ///支付宝传递参数
	public static String getAlipay_Message(String auth, String order_id)
			throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "alipay_sign", auth, order_id };

		return doNet("IPHandler.AlipaySign", params);
	}

	public static String getCheck_AlipayMessage(String auth, String content,
			String sign) throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "alipay_verify", auth, content,
				sign };
		// The outgoing content and sign are logged under the tag "mine" before the call, and the
		// reply is logged after it.
		Log.i("mine", "上传数据：op=alipay_verify;content=" + content + ";sign="
				+ sign);
		String s = doNet("IPHandler.AlipayVerify", params);
		Log.i("mine", "收到数据：" + s);
		return s;

	}
	
	/**
	 * 使用优惠券接口
	 * @param auth  用户加密
	 * @param couponsId		优惠券id
	 * @param couponsNum	优惠券编号
	 * @param couponsPwd	优惠券密码
	 * @param orderNo		订单号
	 * @return 返回优惠券接口信息
	 * @throws XMLRPCException
	 * @throws ConnectTimeoutException
	 */
	public static String useCoupons(String auth, String couponsId, String couponsNum, 
			String couponsPwd, String orderNo) throws XMLRPCException, ConnectTimeoutException {

		// The array layout and remote method match setCoupon; this method logs the reply instead
		// of printing the fields.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "set_coupon", auth, couponsId, couponsNum, couponsPwd, orderNo };
		String s = doNet("IPHandler.SetCoupon", params);
		Log.i("mine", "收到数据：" + s);
		return s;

	}
	
	/**
	 * 取消优惠券接口
	 * @param auth  用户加密
	 * @param couponsId		优惠券id
	 * @return 返回优惠券接口信息
	 * @throws XMLRPCException
	 * @throws ConnectTimeoutException
	 */
	public static String cancelCoupons(String auth, String couponsId) throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "cancel_coupon_info", auth, couponsId };
		return doNet("IPHandler.CancelCoupon", params);

	}
	
	/**
	 * 使用全部优惠券接口
	 * @param auth  用户加密
	 * @param orderNo		订单号
	 * @param mobile		用户手机号
	 * @return 返回优惠券接口信息
	 * @throws XMLRPCException
	 * @throws ConnectTimeoutException
	 */
	public static String useAllCoupons(String auth, String orderNo, String mobile) throws XMLRPCException, ConnectTimeoutException {

		// The remote method and the array are the same as in orderFix, so the server sees an
		// orderFix request; only the reply logging differs.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "buyticket", auth, orderNo, mobile };
		String s = doNet("IPHandler.OrderFix", params);
		Log.i("mine", "收到数据：" + s);
		return s;

	}

	/*
	 * 取得正在上映影讯
	 */
	public static String getFilm_showing(String start, String num)
			throws XMLRPCException, ConnectTimeoutException {

		// start and num are passed through unchanged as strings; getFilm_coming uses the same
		// layout with the op "coming".
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "showing", start, num };
		return doNet("IPHandler.GetFilm", params);
	}

	/*
	 * 取得即将上映影讯
	 */
	public static String getFilm_coming(String start, String num)
			throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "coming", start, num };
		return doNet("IPHandler.GetFilm", params);
	}

	/*
	 * 取得新闻影评列表
	 */
	public static String getFeedBack(String aid, String auth, String start,
			String num) throws XMLRPCException, ConnectTimeoutException {
		// Applies the same null normalization as getShowing before auth is placed in the array.
		if (auth == null || auth.equalsIgnoreCase("null"))
			auth = "";
		// No op string here: aid takes the fourth slot that other methods give to the op, and auth
		// goes last.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, aid, start, num, auth };
		return doNet("IPHandler.GetFeedback", params);
	}

	/*
	 * 增加新闻评论，影评或影讯点评
	 */
	public static String addFeedBack(String auth, String aid, String content,
			String myscores) throws XMLRPCException, ConnectTimeoutException {

		// There is no op string here either; auth sits in the fourth slot, followed by aid,
		// content and myscores.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, auth, aid, content, myscores };
		return doNet("IPHandler.AddFeedback", params);
	}

	/*
	 * 取得新闻列表
	 */
	public static String getArticle(String start, String num)
			throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "list", start, num };
		return doNet("IPHandler.GetArticle", params);
	}

	/*
	 * 取得汇付天下支付接口信息
	 */
	public static String getChinaPnr(String merid, String ordermsg,
			String cardmsg) throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get", merid, ordermsg, cardmsg };
		return doNet("IPHandler.GetChinaPnr", params);
	}

	/*
	 * 汇付天下验证接口
	 */
	public static String veriChinaPnr(String merid, String retmsg,
			String chkValue) throws XMLRPCException, ConnectTimeoutException {

		// Pairs with getChinaPnr on a separate remote method; the op "chk" and the values returned
		// from that flow are sent back for checking.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "chk", merid, retmsg, chkValue };
		return doNet("IPHandler.VeriChinaPnr", params);
	}

	// 取得版本更新信息
	public static String getVersion() throws XMLRPCException,
			ConnectTimeoutException {

		// Calls the same remote method as getCheckVersion, but with OS and Constant.VERSION
		// instead of the caller's values.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, Constant.VERSION };
		return doNet("IPHandler.GetVersion", params);
	}

	// 取得城市信息
	public static String getDistrict() throws XMLRPCException,
			ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "movie" };
		// Logs the name and OS, with asterisks in place of the password.
		Log.i("mine", "上传数据：" + Constant.NAME + "," + "***" + ","
				+ Constant.OS + ",movie");
		return doNet("IPHandler.GetDistrict", params);
	}

	public static String setCoupon(String auth, String type_id, String sn,
			String pwd, String order_no) throws XMLRPCException,
			ConnectTimeoutException {

		// Prints each field on its own line, with asterisks in place of the password, auth and
		// pwd; type_id, sn and order_no are shown as given.
		System.out.println("Spuser:" + Constant.NAME);
		System.out.println("password:" + "***");
		System.out.println("sc:" + Constant.OS);
		System.out.println("op:set_coupon");
		System.out.println("auth:" + "***");
		System.out.println("type_id:" + type_id);
		System.out.println("sn:" + sn);
		System.out.println("pwd:" + "***");
		System.out.println("order_no:" + order_no);
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "set_coupon", auth, type_id,
				sn, pwd, order_no };

		return doNet("IPHandler.SetCoupon", params);
	}

	/************************ 优惠券 *****************************/
	public static String getCoupon(String auth, String start, String num)
			throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_coupon_list", auth, start,
				num };
		return doNet("IPHandler.GetCoupons", params);
	}

	/*********************** 汇付天下银行卡支付 ******************************************/
	public static String payChinaPnr(String auth, String order_no,
			String gateid, String cardno, String validdate, String cvv2,
			String idtype, String idno, String name) throws XMLRPCException,
			ConnectTimeoutException {

		// A thirteen-element array: after the op come auth, the order, and the card and holder
		// fields in the order the parameters are listed.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "chinapnr", auth, order_no,
				gateid, cardno, validdate, cvv2, idtype, idno, name };
		return doNet("IPHandler.PayChinaPnr", params);
	}

	// 取得订单优惠券信息
	public static String GetCoupon(String anth, String order_no)
			throws XMLRPCException, ConnectTimeoutException {

		// Unlike getCoupon, which calls GetCoupons with paging values, this sends the op
		// "get_coupon_info" for a single order to GetCoupon.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "get_coupon_info", anth,
				order_no };
		return doNet("IPHandler.GetCoupon", params);
	}

	/*********************** 取消用户订单 ******************************************/
	public static String cancleOrder(String auth, String order_no)
			throws XMLRPCException, ConnectTimeoutException {

		// Sends the op "cancel" with auth and order_no to CancelOrder.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "cancel", auth, order_no };
		return doNet("IPHandler.CancelOrder", params);
	}

	// 更改订单下单手机
	// OP set_mobile
	// auth 用户认证
	// order_no 订单号
	// mobile 修改后的手机号
	public static String changeOrderMobile(String auth, String order_no,
			String mobile) throws XMLRPCException, ConnectTimeoutException {

		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "set_mobile", auth, order_no,
				mobile };
		return doNet("IPHandler.SetOrderMobile", params);
	}

	// 重发订单通知
	// OP sendsms
	// auth 用户认证
	// order_no 订单号
	// sendWay 发送方式
	public static String resendTicket(String auth, String order_no,
			String sendWay) throws XMLRPCException, ConnectTimeoutException {

		// sendWay is passed unchanged, so the caller chooses the delivery method.
		Object[] params = new Object[] { Constant.NAME,
				Constant.PASSWORD, Constant.OS, "sendsms", auth, order_no,
				sendWay };
		return doNet("IPHandler.SendSMS", params);
	}
}
