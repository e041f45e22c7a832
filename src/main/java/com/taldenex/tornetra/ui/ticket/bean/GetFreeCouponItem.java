package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * SetCoupon reply: code ("1" = applied), message and the coupons listed in it. It is also a
 * UseCouponsObj, the type the order screen reads the same reply as.
 */
public class GetFreeCouponItem extends UseCouponsObj
{
	public Vector<MyCoupon> coupons = new Vector<MyCoupon>();
}
