package com.taldenex.tornetra.ui.ticket.bean;

import java.util.Vector;

/**
 * Cinemas of a GetCinema reply.
 */
public class OldCinema
{
	public Vector<CinemaItem> _cinemaItems = new Vector<CinemaItem>();
}
