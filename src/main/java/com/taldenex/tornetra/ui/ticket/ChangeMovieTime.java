/*
 * Reuses the showing-choice screen with its own layout. initArgs fills show from the bundle, so
 * the base onCreate lists it at once without a new request. The cinema info block is left
 * unfilled, and a tapped showing is sent back with result code 1 instead of opening seat
 * selection.
 */
package com.taldenex.tornetra.ui.ticket;

import android.content.Intent;
import android.os.Bundle;

import com.taldenex.tornetra.ui.ticket.bean.Showing;
import com.taldenex.tornetra.ui.ticket.bean.ShowingItemVenueItemDateItem;
import com.tornetra.sns.R;

/**
 * 更改场次: started by SeatConfirmActivity with the "bundle" extra (aid, cinemaId, cinemaName,
 * dayIndex, cinemId = the current show id, show). Lists the same showings and returns the one
 * tapped with result 1.
 */
public class ChangeMovieTime extends FieldCountChooseActivity {

	@Override
	protected int getChooseLayout() {
		return R.layout.change_movie_time;
	}

	@Override
	protected void initArgs() {
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Without the bundle every field keeps its default and show stays null, so the base class
		// requests showings with null cinema and film ids.
		if (bundle != null) {
			aid = bundle.getString("aid");
			cinemaId = bundle.getString("cinemaId");
			cinemaName = bundle.getString("cinemaName");
			dayIndex = bundle.getInt("dayIndex", 0);
			// The show id travels under the key "cinemId"; showDay highlights the row with this
			// id.
			currentShowId = bundle.getString("cinemId");
			show = (Showing) bundle.getSerializable("show");
		}
	}

	@Override
	protected String getTitleText() {
		return "更改场次";
	}

	@Override
	protected void iniCinemaInfo() {
	}

	@Override
	protected void onShowChosen(ShowingItemVenueItemDateItem item, String date) {
		Intent data = new Intent();
		data.putExtra("cinemaId", cinemaId);
		data.putExtra("cinemaName", cinemaName);
		data.putExtra("timeDataTV", date + " " + item._time);
		data.putExtra("house_name", item._house_name);
		data.putExtra("vipPrice", getPrice(item));
		data.putExtra("showid", item._show_id);
		// The fee is returned as a whole-number string, e.g. "5.00" becomes "5".
		data.putExtra("fee", toInt(item._fee));
		setResult(1, data);
		finish();
	}
}
