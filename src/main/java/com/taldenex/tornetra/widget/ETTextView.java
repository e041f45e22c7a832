/*
 * A TextView that carries a SeatItem and a selection flag, so code handling a tapped seat view
 * reads both from the view itself.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taldenex.tornetra.ui.ticket.bean.SeatItem;

public class ETTextView extends TextView{
	
	public SeatItem seatItem = null;
	/**
	 * Plain field with no link to the view's selected state; it changes only through its setter or
	 * direct assignment.
	 */
	public boolean isSeclect;

	public ETTextView(Context context) {
		super(context);
	}

	public ETTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SeatItem getSeatItem() {
		return seatItem;
	}

	public void setSeatItem(SeatItem seatItem) {
		this.seatItem = seatItem;
	}

	public boolean getSeclect() {
		return isSeclect;
	}

	public void setSeclect(boolean isSeclect) {
		this.isSeclect = isSeclect;
	}

}
