/*
 * Result holder whose constructor gives every field a non-null default: code "-1", order_id "0"
 * and empty strings elsewhere.
 */
package com.taldenex.tornetra.ui.ticket.bean;

public class UseCouponsObj
{
	public String code;
	public String message;
	public String order_id;
	public String order_no;
	public String validation_code;
	
	public UseCouponsObj(){
		code = "-1";
		message = "";
		order_id = "0";
		order_no = "";
		validation_code = "";
	}
}
