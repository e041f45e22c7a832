/*
 * Lists a cinema's showings of one film for one of three days and lets the user pick one. onCreate
 * sets the layout, reads the user's auth, runs initArgs, binds the title and day tabs, fills the
 * cinema info and creates the handler. It then either fetches the Showing tree on a worker thread
 * through Operation.doShowing, or lists a tree initArgs already supplied. showDay filters the tree
 * by film id, cinema id and the date of today plus dayIndex, then rebuilds the rows. The
 * overridable hooks let ChangeMovieTime reuse this flow.
 */
package com.taldenex.tornetra.ui.ticket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.ui.ticket.bean.Showing;
import com.taldenex.tornetra.ui.ticket.bean.ShowingItem;
import com.taldenex.tornetra.ui.ticket.bean.ShowingItemVenueItem;
import com.taldenex.tornetra.ui.ticket.bean.ShowingItemVenueItemDate;
import com.taldenex.tornetra.ui.ticket.bean.ShowingItemVenueItemDateItem;
import com.taldenex.tornetra.ui.ticket.contant.Constant;
import com.taldenex.tornetra.ui.ticket.util.Util;
import com.tornetra.sns.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择场次: the showings of one film at one cinema for today, tomorrow and the day after
 * (GetShowing). A tapped showing opens SeatConfirmActivity.
 */
public class FieldCountChooseActivity extends BaseActivity {

	protected String auth;
	protected String aid;
	protected String cinemaId;
	protected String cinemaName;
	/**
	 * 0 is today, 1 tomorrow and 2 the day after; it indexes dayViews and is the day offset for
	 * dateOf.
	 */
	protected int dayIndex = 0;
	/** The show now chosen (ChangeMovieTime marks it); null here. */
	protected String currentShowId = null;
	protected Showing show = null;
	protected Handler handler;

	private String tel;
	private String address;
	private String venuebaidu_x;
	private String venuebaidu_y;

	private TextView[] dayViews;
	private TextView dateTv;
	private TextView noMessage;
	private LinearLayout listLayout;

	@Override
	protected int getLayout() {
		// The content view is set in onCreate from getChooseLayout instead, and initView has no
		// work.
		return 0;
	}

	@Override
	protected void initView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getChooseLayout());
		auth = TornetraApp.getInstance().getOauthUser().getAuth();
		// initArgs must come before iniTopButton, whose title comes from getTitleText and so from
		// cinemaName. iniTopButton must come before showDay, which uses the views it finds.
		initArgs();
		iniTopButton();
		iniCinemaInfo();
		// the worker thread posts here, so it exists before the first load
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				messageHandler(msg);
			}
		};
		// A show supplied by initArgs skips the network request.
		if (show == null) {
			startGetData();
		} else {
			showDay();
		}
	}

	protected int getChooseLayout() {
		return R.layout.field_count_choose;
	}

	/** Extras from DistrictCinemaTicketsActivityNew. */
	protected void initArgs() {
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		cinemaId = intent.getStringExtra("cinemaId");
		cinemaName = intent.getStringExtra("cinemaName");
		tel = intent.getStringExtra("tel");
		address = intent.getStringExtra("address");
		venuebaidu_x = intent.getStringExtra("venuebaidu_x");
		venuebaidu_y = intent.getStringExtra("venuebaidu_y");
		dayIndex = intent.getIntExtra("dayIndex", 0);
	}

	protected String getTitleText() {
		return cinemaName;
	}

	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText)).setText(getTitleText());
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		((Button) findViewById(R.id.rightBut)).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);

		// Array order matches dayIndex, so showDay can colour the chosen tab by index.
		dayViews = new TextView[] { (TextView) findViewById(R.id.field_count_today),
				(TextView) findViewById(R.id.field_count_tomorrow),
				(TextView) findViewById(R.id.field_count_acquired) };
		for (TextView day : dayViews) {
			day.setOnClickListener(this);
		}
		dateTv = (TextView) findViewById(R.id.datetime);
		noMessage = (TextView) findViewById(R.id.nomessage);
		listLayout = (LinearLayout) findViewById(R.id.field_count_list_layout);
	}

	/** 影院地址和电话 */
	protected void iniCinemaInfo() {
		((TextView) findViewById(R.id.cinemaAdress)).setText(address);
		((TextView) findViewById(R.id.phoneNum)).setText(tel);
		findViewById(R.id.cinemaAdressShow).setOnClickListener(this);
		findViewById(R.id.phonenumShow).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cinemaAdressShow: {
			Intent intent = new Intent(this, BaiduMapActivity.class);
			intent.putExtra("title", cinemaName);
			intent.putExtra("venuebaidu_x", venuebaidu_x);
			intent.putExtra("venuebaidu_y", venuebaidu_y);
			intent.putExtra("address", address);
			startActivity(intent);
		}
			break;
		case R.id.phonenumShow:
			// A null or empty number makes the tap do nothing.
			if (tel != null && tel.length() > 0) {
				Util.callPhoneNum(this, tel);
			}
			break;
		case R.id.field_count_today:
			dayIndex = 0;
			showDay();
			break;
		case R.id.field_count_tomorrow:
			dayIndex = 1;
			showDay();
			break;
		case R.id.field_count_acquired:
			dayIndex = 2;
			showDay();
			break;
		default:
			break;
		}
	}

	private void startGetData() {
		// The dialog closes in messageHandler; doShowing posts GETSHOWING on failure too, so the
		// dialog is not left open.
		showDialog("请稍等");
		new Thread() {
			public void run() {
				Operation.doShowing(FieldCountChooseActivity.this, handler, auth,
						cinemaId, aid);
			}
		}.start();
	}

	/**
	 * Runs on the main thread, because the handler was created in onCreate on that thread's
	 * looper; messages with any other what are ignored.
	 */
	public void messageHandler(Message msg) {
		if (msg.what == Constant.GETSHOWING) {
			dismissDialog();
			show = (Showing) msg.obj;
			if (show == null) {
				showToast("获取场次失败", R.drawable.tc_wrong);
			}
			// Runs even when show is null, so the tabs, the date and the empty-list message still
			// appear.
			showDay();
		}
	}

	/** yyyy-MM-dd of today plus days. */
	private static String dateOf(int days) {
		// Calendar carries over month and year, so the last day of a month plus one gives the
		// first of the next.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/**
	 * Lists the showings of the chosen day: those of this film (activity_id) at this cinema
	 * (venue_id) whose date is today plus dayIndex.
	 */
	protected void showDay() {
		for (int i = 0; i < dayViews.length; i++) {
			// The chosen tab is pink and the others dark grey.
			dayViews[i].setTextColor(i == dayIndex ? Color.parseColor("#e7336e")
					: Color.parseColor("#333333"));
		}
		final String date = dateOf(dayIndex);
		dateTv.setText(date);
		listLayout.removeAllViews();

		List<ShowingItemVenueItemDateItem> items = new ArrayList<ShowingItemVenueItemDateItem>();
		if (show != null) {
			for (ShowingItem film : show._showingItems) {
				// A null id on either side disables that filter, so a film with no activity id, or
				// a null aid, matches every film.
				if (film._activity_id != null && aid != null && !film._activity_id.equals(aid))
					continue;
				for (ShowingItemVenueItem venue : film._showingItemVenueItems) {
					if (venue._venue_id != null && cinemaId != null
							&& !venue._venue_id.equals(cinemaId))
						continue;
					for (ShowingItemVenueItemDate day : venue._showingItemVenueItemDates) {
						// Dates are compared as strings, so _show_date must use the same
						// yyyy-MM-dd form that dateOf produces.
						if (date.equals(day._show_date)) {
							items.addAll(day._showingItemVenueItemDateItems);
						}
					}
				}
			}
		}
		noMessage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

		LayoutInflater inflater = LayoutInflater.from(this);
		for (final ShowingItemVenueItemDateItem item : items) {
			// Inflated with a null parent, so the row root's layout_ attributes are not applied.
			View row = inflater.inflate(R.layout.field_count_choose_item, null);
			((TextView) row.findViewById(R.id.timeTv)).setText(item._time);
			((TextView) row.findViewById(R.id.cinemaShow)).setText(item._house_name);
			String format = "";
			// "3D" with language "英语" gives "3D 英语"; a language alone gives " 英语", which trim
			// turns into "英语".
			if (item._format != null)
				format = item._format;
			if (item._language != null)
				format = format + " " + item._language;
			((TextView) row.findViewById(R.id.format)).setText(format.trim());
			((TextView) row.findViewById(R.id.member_priceTv)).setText("￥" + getPrice(item));
			// A null currentShowId never matches, because equals(null) is false.
			if (item._show_id != null && item._show_id.equals(currentShowId)) {
				row.setBackgroundColor(Color.parseColor("#fff0f4"));
			}
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// date is captured when the row is built, so the row reports the day it was
					// listed under.
					onShowChosen(item, date);
				}
			});
			listLayout.addView(row);
		}
	}

	/** Whole-yuan price: the member price when the reply has one, else the price. */
	protected static String getPrice(ShowingItemVenueItemDateItem item) {
		// Member price "29.90" with price "35.00" gives "29"; an empty member price falls back to
		// the price.
		String price = item._member_price;
		if (price == null || price.length() == 0)
			price = item._price;
		return toInt(price);
	}

	/** "35.00" gives "35"; null or empty gives "0". */
	protected static String toInt(String value) {
		if (value == null || value.trim().length() == 0)
			return "0";
		// Truncates rather than rounds: "29.90" becomes "29".
		int index = value.indexOf(".");
		return index != -1 ? value.substring(0, index) : value.trim();
	}

	/** 选座 */
	protected void onShowChosen(ShowingItemVenueItemDateItem item, String date) {
		Bundle bundle = new Bundle();
		bundle.putString("timeTV", item._time);
		bundle.putString("timeDataTV", date + " " + item._time);
		bundle.putString("showid", item._show_id);
		bundle.putString("house_name", item._house_name);
		bundle.putString("vipPrice", getPrice(item));
		bundle.putString("aid", aid);
		bundle.putString("cinemaId", cinemaId);
		// SeatConfirmActivity reads the cinema name under this key
		bundle.putString("cinameName", cinemaName);
		bundle.putInt("dayIndex", dayIndex);
		// The whole Showing tree and dayIndex are sent along, so the change-showing screen can
		// list them again without a new request.
		bundle.putSerializable("show", show);
		bundle.putString("fee", toInt(item._fee));
		Intent intent = new Intent(this, SeatConfirmActivity.class);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
}
