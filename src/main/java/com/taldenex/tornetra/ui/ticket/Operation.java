/*
 * Static wrappers, each for one remote ticket call: fetch the XML reply through Net, parse it with
 * a SAX handler via Analysis.parser, and post the result to the caller's handler under a fixed
 * what code. Each call blocks, so callers run it off the main thread. Most methods wrap fetch and
 * parse in one try and post null under the same what code on any exception. doCinema and
 * doGetOrder_list instead post EVENT_NETWORD_EEEOR_NEW only when the fetch fails, and parse
 * outside the try. Replies that carry only a code go through the shared parseCode.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;

import android.content.Context;
import android.os.Handler;

import com.taldenex.tornetra.ui.ticket.alipay.CheckAlipaySign;
import com.taldenex.tornetra.ui.ticket.alipay.PartnerConfigHander;
import com.taldenex.tornetra.ui.ticket.bean.CinemaGeneralHander;
import com.taldenex.tornetra.ui.ticket.bean.CinemaHander;
import com.taldenex.tornetra.ui.ticket.bean.GeneralLockSeatHander;
import com.taldenex.tornetra.ui.ticket.bean.GetCouponsHander;
import com.taldenex.tornetra.ui.ticket.bean.LockSeatHander;
import com.taldenex.tornetra.ui.ticket.bean.MyCouptonItme;
import com.taldenex.tornetra.ui.ticket.bean.Order;
import com.taldenex.tornetra.ui.ticket.bean.OrderHander;
import com.taldenex.tornetra.ui.ticket.bean.SeatHander;
import com.taldenex.tornetra.ui.ticket.bean.ShowingHander;
import com.taldenex.tornetra.ui.ticket.bean.UseCouponsObjHander;
import com.taldenex.tornetra.ui.ticket.bean.UseCouponsReturnHander;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.taldenex.tornetra.ui.ticket.http.HttpListener;
import com.taldenex.tornetra.ui.ticket.util.Analysis;
import com.taldenex.tornetra.ui.ticket.xmlrpc.android.Net;

/**
 * The ticket screens' server calls. Each method runs on the caller's worker thread: it makes the
 * Net call, parses the XML reply with its SAX handler and posts Message{what, bean} to the
 * caller's handler. obj is null when the call or the parse failed, except where noted.
 */
public class Operation {

	/**
	 * A null handler makes the call fire-and-forget: the request still runs, but nothing is
	 * posted.
	 */
	private static void send(Handler handler, int what, Object obj) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	// 影院列表: 9012 OldCinema; a failed call sends 405 (the screen closes)
	public static void doCinema(Context context, Handler handler, String aid,
			String cityId) {
		String xml;
		try {
			// Only the fetch is guarded here; the parse below runs outside any try, and a failed
			// fetch sends the network-error code instead of GET_B2CCINEMA_LIST.
			xml = Net.getCinema(aid, cityId);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, HttpListener.EVENT_NETWORD_EEEOR_NEW, null);
			return;
		}
		CinemaHander h = new CinemaHander();
		Analysis.parser(h, xml);
		send(handler, Protocol.GET_B2CCINEMA_LIST, h.cinema);
	}

	// 附近影院: 9013 OldCinema, null on failure
	public static void doCinemaNearby(Context context, Handler handler,
			String aid, String cityId, String lon, String lat) {
		try {
			String xml = Net.getCinemaNearby(aid, cityId, lon, lat);
			CinemaHander h = new CinemaHander();
			Analysis.parser(h, xml);
			send(handler, Protocol.GET_B2CCINEMA_LIST_NEARBY, h.cinema);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.GET_B2CCINEMA_LIST_NEARBY, null);
		}
	}

	// 影院场次: GETSHOWING Showing
	public static void doShowing(Context context, Handler handler, String auth,
			String cinemaId, String aid) {
		try {
			String xml = Net.getShowing(auth, cinemaId, aid);
			ShowingHander h = new ShowingHander();
			Analysis.parser(h, xml);
			send(handler, Constant.GETSHOWING, h.showing);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Constant.GETSHOWING, null);
		}
	}

	// 通兑票列表: 9022 CinemaGeneralObj
	public static void doGeneralShowing(Context context, Handler handler,
			String aid) {
		try {
			String xml = Net.getGeneralShowing(aid);
			CinemaGeneralHander h = new CinemaGeneralHander();
			Analysis.parser(h, xml);
			send(handler, Protocol.CINEMA_GENERAL_TICKETS, h.general);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.CINEMA_GENERAL_TICKETS, null);
		}
	}

	// 通兑票下单: 9024 GeneralLockSeat
	public static void doGeneralOrder(Context context, Handler handler,
			String auth, String exchangeId, String ticketCount, String mobile) {
		try {
			String xml = Net.getGeneralOrder(auth, exchangeId, ticketCount, mobile);
			GeneralLockSeatHander h = new GeneralLockSeatHander();
			Analysis.parser(h, xml);
			send(handler, Protocol.CINEMA_GENERAL_ORDER, h.lockSeat);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.CINEMA_GENERAL_ORDER, null);
		}
	}

	// 取消订单: 9016 code string ("1" = cancelled)
	public static void doDeleteOrder(Context context, Handler handler,
			String auth, String orderNo) {
		try {
			String xml = Net.cancleOrder(auth, orderNo);
			// The cancel reply carries only a code, so parseCode is used instead of a bean
			// handler.
			send(handler, Protocol.GET_B2CORDER_DELETE, parseCode(xml));
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.GET_B2CORDER_DELETE, null);
		}
	}

	// 座位图: GETSEAT Seat
	public static void doSeat(Context context, Handler handler, String showId) {
		try {
			String xml = Net.getSeat(showId);
			SeatHander h = new SeatHander();
			Analysis.parser(h, xml);
			send(handler, Constant.GETSEAT, h.seat);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Constant.GETSEAT, null);
		}
	}

	// 锁座: LOCKSEAT LockSeat
	public static void doLockSeat(Context context, Handler handler,
			String auth, String showId, String seatIds, String mobile) {
		try {
			String xml = Net.lockSeat(auth, showId, seatIds, mobile);
			LockSeatHander h = new LockSeatHander();
			Analysis.parser(h, xml);
			send(handler, Constant.LOCKSEAT, h.lockSeat);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Constant.LOCKSEAT, null);
		}
	}

	// 我的优惠券: GETCOUPON (100) MyCouptonItme, coupons from the start-th on, at most num
	public static void getCoupon(Context context, Handler handler, String auth,
			String start, String num) {
		try {
			String xml = Net.getCoupon(auth, start, num);
			UseCouponsReturnHander h = new UseCouponsReturnHander();
			Analysis.parser(h, xml);
			MyCouptonItme item = new MyCouptonItme();
			// The parsed coupons are copied into a new MyCouptonItme; if couponItem is null, the
			// resulting NullPointerException is caught and null is posted.
			item._orderItems.addAll(h.couponItem.coupons);
			send(handler, Constant.GETCOUPON, item);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Constant.GETCOUPON, null);
		}
	}

	// 使用优惠券: 9020 GetFreeCouponItem (also a UseCouponsObj)
	public static void useCoupons(Context context, Handler handler, String auth,
			String typeId, String sn, String pwd, String orderNo) {
		try {
			String xml = Net.useCoupons(auth, typeId, sn, pwd, orderNo);
			UseCouponsReturnHander h = new UseCouponsReturnHander();
			Analysis.parser(h, xml);
			send(handler, Protocol.USECOUPONS, h.couponItem);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.USECOUPONS, null);
		}
	}

	// 修改订单手机: 9018 code string ("1" = changed)
	public static void modifiOrderMobile(Context context, Handler handler,
			String auth, String orderNo, String mobile) {
		try {
			String xml = Net.changeOrderMobile(auth, orderNo, mobile);
			send(handler, Protocol.SET_B2CORDER_MOBILE, parseCode(xml));
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.SET_B2CORDER_MOBILE, null);
		}
	}

	// 提交订单时确认手机: 9021 code string, same remote call as modifiOrderMobile
	public static void countersignOrderMobile(Context context, Handler handler,
			String auth, String orderNo, String mobile) {
		try {
			// Same Net call as modifiOrderMobile; only the what code differs, so the caller can
			// tell a confirmation from a change.
			String xml = Net.changeOrderMobile(auth, orderNo, mobile);
			send(handler, Protocol.COUNTERSIGN_B2CORDER_MOBILE, parseCode(xml));
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.COUNTERSIGN_B2CORDER_MOBILE, null);
		}
	}

	// 优惠券全额支付: 9026 UseCouponsObj (order_id not "0" = paid)
	public static void useAllCoupons(Context context, Handler handler,
			String auth, String orderNo, String mobile) {
		try {
			String xml = Net.useAllCoupons(auth, orderNo, mobile);
			UseCouponsObjHander h = new UseCouponsObjHander();
			Analysis.parser(h, xml);
			send(handler, Protocol.USEALLCOUPONS, h.obj);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.USEALLCOUPONS, null);
		}
	}

	// 订单详细: 9014 OrderItem, null when the reply holds no order
	public static void doGetOrder_detail(Context context, Handler handler,
			String auth, String orderNo) {
		try {
			Order order = parseOrder(Net.getOrder_Detail(auth, orderNo));
			// Only the first OrderItem is sent; any further items in the reply are dropped.
			send(handler, Protocol.GET_B2CORDER_DETAIL, order._orderItems.isEmpty() ? null
					: order._orderItems.get(0));
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.GET_B2CORDER_DETAIL, null);
		}
	}

	// 订单列表: GETORDERLIST Order; a failed call sends 405
	public static void doGetOrder_list(Context context, Handler handler,
			String auth, String orderNo) {
		String xml;
		try {
			xml = Net.getOrder_List(auth, orderNo);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, HttpListener.EVENT_NETWORD_EEEOR_NEW, null);
			return;
		}
		// parseOrder runs outside the try, so only a failed fetch turns into the network-error
		// message.
		send(handler, Constant.GETORDERLIST, parseOrder(xml));
	}

	// 支付宝订单签名: ALIPAYSIGN PartnerConfig
	public static void doAlipayMessage(Context context, Handler handler,
			String auth, String orderId) {
		try {
			String xml = Net.getAlipay_Message(auth, orderId);
			PartnerConfigHander h = new PartnerConfigHander();
			Analysis.parser(h, xml);
			send(handler, Constant.ALIPAYSIGN, h.config);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Constant.ALIPAYSIGN, null);
		}
	}

	// 支付结果校验: CHECKALIPAYSIGN CheckAlipaySign (code "1" = verified)
	public static void checkAlipayMessage(Context context, Handler handler,
			String auth, String content, String sign) {
		try {
			String xml = Net.getCheck_AlipayMessage(auth, content, sign);
			CheckAlipaySign check = new CheckAlipaySign();
			// The CheckAlipaySign is built here from the reply code alone, not by a handler.
			check.code = parseCode(xml);
			send(handler, Constant.CHECKALIPAYSIGN, check);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Constant.CHECKALIPAYSIGN, null);
		}
	}

	// 取消已用优惠券: 9017 UseCouponsObj (code "1" = cancelled)
	public static void CancelCoupon(Context context, Handler handler,
			String auth, String infoId) {
		try {
			String xml = Net.cancelCoupons(auth, infoId);
			UseCouponsObjHander h = new UseCouponsObjHander();
			Analysis.parser(h, xml);
			send(handler, Protocol.CANCELCOUPONS, h.obj);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, Protocol.CANCELCOUPONS, null);
		}
	}

	// 订单已用优惠券 (to cancel one): 2019 GetCoupons
	public static void GetCoupon(Context context, Handler handler, String auth,
			String orderNo) {
		// GetCoupon and GetCoupons make the same Net.GetCoupon request and differ only in the what
		// code posted.
		getOrderCoupons(handler, Protocol.GETCOUPON, auth, orderNo);
	}

	// 订单已用优惠券 (serials to keep listed): 2020 GetCoupons
	public static void GetCoupons(Context context, Handler handler,
			String auth, String orderNo) {
		getOrderCoupons(handler, Protocol.GETCOUPONS, auth, orderNo);
	}

	private static void getOrderCoupons(Handler handler, int what, String auth,
			String orderNo) {
		try {
			String xml = Net.GetCoupon(auth, orderNo);
			GetCouponsHander h = new GetCouponsHander();
			Analysis.parser(h, xml);
			send(handler, what, h.coupons);
		} catch (Exception e) {
			e.printStackTrace();
			send(handler, what, null);
		}
	}

	/**
	 * No catch here; doGetOrder_detail catches failures, while doGetOrder_list calls it outside
	 * its try.
	 */
	private static Order parseOrder(String xml) {
		OrderHander h = new OrderHander();
		Analysis.parser(h, xml);
		return h.order;
	}

	/** The code element of a reply ("1" = success). */
	private static String parseCode(String xml) {
		// Reuses UseCouponsObjHander only to read the code. If obj is null the dereference throws,
		// and each of the four callers catches it inside its try and posts null.
		UseCouponsObjHander h = new UseCouponsObjHander();
		Analysis.parser(h, xml);
		return h.obj.code;
	}
}
