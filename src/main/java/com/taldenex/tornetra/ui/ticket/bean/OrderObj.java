/*
 * A plain holder of the strings one order-list row shows; each setter stores its argument
 * unchanged and each getter returns it.
 */
package com.taldenex.tornetra.ui.ticket.bean;

/**
 * One row of the order list, built from an OrderItem.
 */
public class OrderObj
{
	/**
	 * All fields start null, and nothing converts or formats them; a row shows whatever strings
	 * the caller set.
	 */
	private String OrderName;
	private String OrderId;
	private String OrderPrice;
	private String OrderStates;
	private String OrderConut;
	private String OrderTime;
	private String ImgUrl;

	public String getOrderName()
	{
		return OrderName;
	}

	public void setOrderName(String orderName)
	{
		// The capitalized field names differ from the parameter names in case, so these
		// assignments need no this prefix.
		OrderName = orderName;
	}

	public String getOrderId()
	{
		return OrderId;
	}

	public void setOrderId(String orderId)
	{
		OrderId = orderId;
	}

	public String getOrderPrice()
	{
		return OrderPrice;
	}

	public void setOrderPrice(String orderPrice)
	{
		OrderPrice = orderPrice;
	}

	public String getOrderStates()
	{
		return OrderStates;
	}

	public void setOrderStates(String orderStates)
	{
		OrderStates = orderStates;
	}

	public String getOrderConut()
	{
		return OrderConut;
	}

	public void setOrderConut(String orderConut)
	{
		OrderConut = orderConut;
	}

	public String getOrderTime()
	{
		return OrderTime;
	}

	public void setOrderTime(String orderTime)
	{
		OrderTime = orderTime;
	}

	public String getImgUrl()
	{
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		ImgUrl = imgUrl;
	}
}
