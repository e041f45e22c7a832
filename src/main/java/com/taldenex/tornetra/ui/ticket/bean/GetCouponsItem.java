package com.taldenex.tornetra.ui.ticket.bean;

/**
 * One coupon applied to an order (GetCoupon reply): its info id (used to cancel it), serial
 * number and the value it took off the order.
 */
public class GetCouponsItem
{
	public String _info_id;
	public String _serial_number;
	public String _used_value;

	public String get_serial_number()
	{
		return _serial_number;
	}

	public String get_used_value()
	{
		return _used_value;
	}
}
