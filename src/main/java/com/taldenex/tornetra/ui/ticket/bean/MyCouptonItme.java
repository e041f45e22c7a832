package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * Coupons of the user (GetCoupons reply).
 */
public class MyCouptonItme
{
	public Vector<MyCoupon> _orderItems = new Vector<MyCoupon>();
}
