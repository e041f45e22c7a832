package com.taldenex.tornetra.ui.ticket.bean;

/**
 * One cinema of a GetCinema reply. Every field keeps the raw string.
 */
public class CinemaItem
{
	public String _aid;
	public String _cinemaid;
	public String _venue_name;
	public String _venue_address;
	public String _phone;
	public String _traffic;
	public String _business_hours;
	public String _venuebaidu_x;
	public String _venuebaidu_y;
	public String _city_name;
	public String _district_id;
	public String _district_name;
	public String _is_exchange;
}
