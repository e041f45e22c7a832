package com.taldenex.tornetra.ui.ticket.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * GetCoupon reply: code ("1" = ok) and the coupons applied to the order.
 */
public class GetCoupons
{
	public String code;
	public List<GetCouponsItem> couponItems = new ArrayList<GetCouponsItem>();
}
