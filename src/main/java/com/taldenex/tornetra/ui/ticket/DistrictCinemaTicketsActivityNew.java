/*
 * Shows the cinemas of the chosen city for one item, first an optional nearby section and then
 * rows grouped under district headers, and opens a booking screen when a cinema row is tapped.
 * onCreate checks the network, reads the intent and saved preferences, then startGetData fetches
 * on a worker thread. Results come back through handler to messageHandler, which passes them to
 * setData and showCinema to fill llListRoot. When saved coordinates exist, the nearby request goes
 * first and its reply starts the full-list request, so both sections stack in the same list. The
 * city button returns a new city through onActivityResult, which clears all state and fetches
 * again, and tapping a district header opens a dialog that scrolls to another district.
 */
package com.taldenex.tornetra.ui.ticket;

import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.ui.ticket.http.HttpListener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.ticket.bean.CinemaItem;
import com.taldenex.tornetra.ui.ticket.bean.CityObj;
import com.taldenex.tornetra.ui.ticket.bean.OldCinema;
import com.taldenex.tornetra.ui.ticket.bean.ProvinceItemCityItemDistrictItem;
import com.taldenex.tornetra.util.NetworkUtility;
import com.taldenex.tornetra.util.SPUtil;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 
 * @描述:电影按区排列影院
 */

public class DistrictCinemaTicketsActivityNew extends BaseActivity {
	/**
	 * Item id read from the "id" extra; sent as a string to both fetch calls and passed on as
	 * "aid" when a seat-type cinema is opened.
	 */
	private int aid;
	/**
	 * Created in initInstance on the main thread; worker threads post fetch results to it and it
	 * forwards each to messageHandler, so view changes happen on the main thread.
	 */
	public Handler handler;
	/**
	 * One entry per district, built by showCinema; cleared on a city change and after a nearby
	 * render.
	 */
	private final Vector<ProvinceItemCityItemDistrictItem> districtData = new Vector<ProvinceItemCityItemDistrictItem>();
	/**
	 * Cinemas of the latest reply that belong to the current city; rebuilt by setData for each
	 * reply.
	 */
	private final List<CinemaItem> cinemaData = new ArrayList<CinemaItem>();
	private TextView noMessageView = null;
	private OldCinema _cinema = null;
	private String movieCityNmae;
	private String movieCityId;
	private Button btnCity;
	/**
	 * Saved coordinates; both must be non-empty for startGetData to request nearby cinemas first.
	 */
	private String lon, lat;

	private RelativeLayout topBar1;
	private LinearLayout llListRoot;
	private LayoutInflater inflater;
	/**
	 * District choices for the header dialog, reduced by removeDuplicate to one entry per district
	 * id.
	 */
	private List<CityObj> listArea;
	/**
	 * Selected dialog row; kept between openings, so a header id missing from listArea reopens at
	 * the previous choice.
	 */
	private int curItemIndex = 0;
	private AlertDialog alertDialog;
	/**
	 * Reassigned for every inflated row, so it ends up holding the last row's area view.
	 */
	private RelativeLayout Area;
	private ScrollView scrollView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_cinema);
		// onNetworkError returns true when the network is available; offline it shows an error
		// layout and the loading steps below are skipped.
		if (onNetworkError()) {
			// Must run before initInstance, which writes to btnCity.
			findview();// 获得界面组件
			initInstance();
			startGetData();// 获得网络数据
		}
	}

	private void findview() {
		Intent intent = getIntent();
		if (intent != null) {
			aid = intent.getIntExtra("id", 0);
			((TextView) findViewById(R.id.titleText)).setText(intent
					.getStringExtra("title"));
		}
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		btnCity = (Button) findViewById(R.id.rightBut);
		btnCity.setOnClickListener(this);
		btnCity.setVisibility(View.VISIBLE);
		btnCity.setBackgroundColor(getResources().getColor(R.color.transparent));

		noMessageView = (TextView) findViewById(R.id.nocinema);
		// Defaults only; initInstance replaces them with the saved city.
		movieCityId = getString(R.string.default_city_id);
		movieCityNmae = getString(R.string.default_city_name);

		topBar1 = (RelativeLayout) findViewById(R.id.topBar1);
		topBar1.setPadding(0, 0, (int) (AppConstant.density * 5), 0);
		llListRoot = (LinearLayout) findViewById(R.id.llListRoot);

		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
	}

	private void initInstance() {
		// Reads the city saved by onActivityResult, falling back to the same resource defaults.
		movieCityId = SPUtil.get(this, "city_id",
				getString(R.string.default_city_id));
		movieCityNmae = SPUtil.get(this, "city_name",
				getString(R.string.default_city_name));
		btnCity.setText(movieCityNmae);
		listArea = new ArrayList<CityObj>();
		inflater = LayoutInflater.from(this);

		lon = SPUtil.get(this, "baodu_lon", "");
		lat = SPUtil.get(this, "baodu_llat", "");

		handler = new Handler() {
			public void handleMessage(Message message) {
				messageHandler(message);
			}
		};
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back:// 返回
			finish();
			break;
		case R.id.rightBut:// 定位
			// Request code 1 is the one onActivityResult checks for the returned city.
			Intent i = new Intent(this, CityLocActivity.class);
			i.putExtra("type", "movie");
			startActivityForResult(i, 1);
			break;
		}
	}

	public void messageHandler(Message msg) {

		switch (msg.what) {
		// A failed request closes the wait dialog and the whole screen.
		case HttpListener.EVENT_NETWORD_EEEOR_NEW:
			dismissDialog();
			finish();
			break;
		case Protocol.GET_B2CCINEMA_LIST:
			// what is reused as a flag for setData: 0 marks the full list, which is grouped by
			// district and may show the empty notice.
			msg.what = 0;
			dismissDialog();
			setData(msg);

			break;
		case Protocol.GET_B2CCINEMA_LIST_NEARBY:
			// A nearby reply starts the full-list request, so the district groups are appended
			// below the nearby section; the wait dialog stays up until that second reply arrives.
			new Thread() {
				public void run() {
					Operation.doCinema(DistrictCinemaTicketsActivityNew.this,
							handler, "" + aid, movieCityId);
				}
			}.start();
			// 1 marks the nearby reply: it is rendered as a flat list, and an empty reply never
			// shows the notice.
			msg.what = 1;
			setData(msg);
			break;
		default:
			break;
		}
	}

	private void setData(Message msg) {
		// msg.obj is expected to be an OldCinema or null.
		_cinema = (OldCinema) msg.obj;
		if (_cinema != null) {

			if (_cinema._cinemaItems.size() > 0) {
				cinemaData.clear();
				noMessageView.setVisibility(View.GONE);
				for (CinemaItem cinemaItem : _cinema._cinemaItems) {
					// Keeps only cinemas of the current city; the reply's city name is compared
					// with "市" removed, so a name like "X市" matches a saved name "X".
					if (cinemaItem._city_name != null
							&& (movieCityNmae.equals(cinemaItem._city_name
									.replace("市", "")))) {
						cinemaData.add(cinemaItem);
					}
				}
				// If no cinema matches the city, showCinema adds nothing and the notice stays
				// hidden.
				showCinema(msg.what == 1);
			} else {
				cinemaData.clear();
				// 没有数据
				if (msg.what == 0)
					noMessageView.setVisibility(View.VISIBLE);
			}
		} else {// 没有数据
			if (msg.what == 0)
				noMessageView.setVisibility(View.VISIBLE);
		}
	}

	private void startGetData() {
		showDialog("请稍等");
		// With coordinates the nearby fetch runs first and its reply chains the full fetch;
		// otherwise the full list is fetched directly.
		if (lon.length() > 0 && lat.length() > 0) {
			new Thread() {
				public void run() {
					Operation.doCinemaNearby(DistrictCinemaTicketsActivityNew.this,
							handler, "" + aid, movieCityId, lon, lat);
				}
			}.start();

		} else {
			new Thread() {
				public void run() {
					Operation.doCinema(DistrictCinemaTicketsActivityNew.this,
							handler, "" + aid, movieCityId);
				}
			}.start();
		}
	}

	/**
	 * Only request code 1 with data is handled; the city comes back in the "cityid" and "cityname"
	 * extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && data != null) {
			// llListRoot is only assigned in findview, so null means onCreate took the offline
			// path.
			if (llListRoot == null) {
				// Opened offline, so only the title bar is set up: the city is kept for the next
				// open.
				btnCity.setText(data.getStringExtra("cityname"));
				SPUtil.set(this, "city_id", data.getStringExtra("cityid"));
				SPUtil.set(this, "city_name", data.getStringExtra("cityname"));
				return;
			}
			// Picking the same city again does nothing; a new city is saved, every list and row is
			// cleared so new rows are not appended to old ones, and the fetch restarts.
			if (!movieCityId.equals(data.getStringExtra("cityid"))) {
				noMessageView.setVisibility(View.GONE);
				movieCityId = data.getStringExtra("cityid");
				movieCityNmae = data.getStringExtra("cityname");
				btnCity.setText(movieCityNmae);
				SPUtil.set(this, "city_id", movieCityId);
				SPUtil.set(this, "city_name", movieCityNmae);
				llListRoot.removeAllViews();
				districtData.clear();
				cinemaData.clear();
				listArea.clear();
				startGetData();
			}
		}
	}

	/**
	 * Adds rows to llListRoot without removing existing ones; the nearby case renders a flat list
	 * under one header, the other case groups cinemas by district.
	 */
	private void showCinema(boolean isNearby) {
		if (isNearby) {
			for (int i = 0; i < cinemaData.size(); i++) {
				CinemaItem cinemaItem = cinemaData.get(i);
				if (i==0) {
					// Each section starts with an untagged 40dp spacer, then a header row whose
					// tag text and arrow are hidden.
					LinearLayout layout = new LinearLayout(this);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							(int) (40 * AppConstant.density));
					llListRoot.addView(layout, lParams);
					View viewItem = inflater.inflate(R.layout.layout_cinema_item,
							null);
					viewItem.findViewById(R.id.ivDividerLong).setVisibility(
							View.VISIBLE);
					viewItem.findViewById(R.id.tvTag).setVisibility(View.INVISIBLE);
					TextView tvName = (TextView) viewItem
							.findViewById(R.id.tvName);
					Area = (RelativeLayout) viewItem.findViewById(R.id.area);
					tvName.setText("附近影院");
					((ImageView) viewItem.findViewById(R.id.ivArrow))
							.setVisibility(View.INVISIBLE);
					llListRoot.addView(viewItem);
				}
				View viewItem = inflater.inflate(R.layout.layout_cinema_item, null);
				viewItem.findViewById(R.id.ivDividerLong).setVisibility(View.GONE);
				TextView tvTag = (TextView) viewItem.findViewById(R.id.tvTag);
				TextView tvName = (TextView) viewItem.findViewById(R.id.tvName);
				((ImageView) viewItem.findViewById(R.id.ivArrow))
						.setVisibility(View.INVISIBLE);
				Area = (RelativeLayout) viewItem.findViewById(R.id.area);
				viewItem.setTag(cinemaItem);
				viewItem.setOnClickListener(itemOnClickListener);
				// "1" gets the blue 券 tag and "0" the red 座 tag; any other value leaves the tag
				// empty, and itemOnClickListener ignores such a row.
				if (cinemaItem._is_exchange.equals("1")) {
					tvTag.setText("券");
					tvTag.setTextColor(Color.parseColor("#3ca3ff"));
				} else if (cinemaItem._is_exchange.equals("0")) {
					tvTag.setText("座");
					tvTag.setTextColor(Color.parseColor("#e7336e"));
				}
				tvName.setText(cinemaItem._venue_name);
				llListRoot.addView(viewItem);
			}
			// Nearby cinemas do not feed the district groups or the dialog choices.
			districtData.clear();
			districtData.clear();
			return;
		}
		List<ProvinceItemCityItemDistrictItem> testData = new ArrayList<ProvinceItemCityItemDistrictItem>();
		// 获取到所有的地区名称
		List<String> districtData = new ArrayList<String>();
		for (int i = 0; i < cinemaData.size(); i++) {
			CinemaItem cinemaItem = cinemaData.get(i);
			districtData.add(cinemaItem._district_name);
		}
		// 获取到去重复后的地区名称
		List<String> superData = new ArrayList<String>();
		// HashSet drops duplicate names but not in reply order, so districts appear in hash order
		// rather than order of first appearance.
		HashSet hashsetObject = new HashSet(districtData);
		Iterator iteratorObject = hashsetObject.iterator();
		while (iteratorObject.hasNext()) {
			String districtName = (String) iteratorObject.next();
			superData.add(districtName);
		}
		// 封装后的地区影院信息
		for (int j = 0; j < superData.size(); j++) {
			String name = superData.get(j);
			ProvinceItemCityItemDistrictItem ditem = new ProvinceItemCityItemDistrictItem();
			// The same ditem is added to testData once per matching cinema, so testData holds runs
			// of one object; e.g. cinemas A and B in d1 and C in d2 give [d1, d1, d2].
			for (int i = 0; i < cinemaData.size(); i++) {
				CinemaItem cinemaItem = cinemaData.get(i);
				if (name.equals(cinemaItem._district_name)) {
					ditem.setName(cinemaItem._district_id,
							cinemaItem._district_name);
					testData.add(ditem);
					ditem.districtItemCinema.add(cinemaItem);
					if (!isNearby) {
						CityObj cityObj = new CityObj();
						cityObj.setCityId(cinemaItem._district_id);
						cityObj.setCityName(cinemaItem._district_name);
						listArea.add(cityObj);
					}
				}
			}
			this.districtData.add(ditem);
		}
		// Leaves one dialog choice per district id, in first-seen order.
		removeDuplicate(listArea);// 去除区域重复数据
		for (int i = 0; i < testData.size(); i++) {
			ProvinceItemCityItemDistrictItem obj = testData.get(i);
			// Renders only the first element of each run: with [d1, d1, d2], d1 is drawn at i = 0,
			// skipped at i = 1, and d2 drawn at i = 2.
			if (i == 0 || !obj._id.equals(testData.get(i - 1)._id))
				for (int j = 0; j < obj.districtItemCinema.size(); j++) {
					if (j == 0) {
						LinearLayout layout = new LinearLayout(this);
						LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								(int) (40 * AppConstant.density));
						llListRoot.addView(layout, lParams);
						View viewItem = inflater.inflate(R.layout.layout_cinema_item,
								null);
						viewItem.findViewById(R.id.ivDividerLong).setVisibility(
								View.VISIBLE);
						viewItem.findViewById(R.id.tvTag).setVisibility(View.INVISIBLE);
						// The header's tag is the district id; the dialog scroll looks children up
						// by this tag, while cinema rows carry a CinemaItem and spacers carry
						// none.
						viewItem.setTag(obj._id);
						TextView tvName = (TextView) viewItem
								.findViewById(R.id.tvName);
						tvName.setText(obj._name);
						ImageView view = ((ImageView) viewItem
								.findViewById(R.id.ivArrow));
						Area = (RelativeLayout) viewItem.findViewById(R.id.area);
						// Tapping the header area opens the district dialog focused on this id.
						Area.setTag(obj._id);
						Area.setOnClickListener(ivArrowOnClickListener);
						llListRoot.addView(viewItem);
					}
					CinemaItem cinemaItem = obj.districtItemCinema.elementAt(j);
					View viewItem = inflater.inflate(R.layout.layout_cinema_item,
							null);
					viewItem.findViewById(R.id.ivDividerLong).setVisibility(
							View.GONE);
					TextView tvTag = (TextView) viewItem.findViewById(R.id.tvTag);
					TextView tvName = (TextView) viewItem
							.findViewById(R.id.tvName);
					((ImageView) viewItem.findViewById(R.id.ivArrow))
							.setVisibility(View.INVISIBLE);
					Area = (RelativeLayout) viewItem.findViewById(R.id.area);
					viewItem.setTag(cinemaItem);
					viewItem.setOnClickListener(itemOnClickListener);
					if (cinemaItem._is_exchange.equals("1")) {
						tvTag.setText("券");
						tvTag.setTextColor(Color.parseColor("#3ca3ff"));
					} else if (cinemaItem._is_exchange.equals("0")) {
						tvTag.setText("座");
						tvTag.setTextColor(Color.parseColor("#e7336e"));
					}
					tvName.setText(cinemaItem._venue_name);
					llListRoot.addView(viewItem);
				}
		}

	}

	private final View.OnClickListener ivArrowOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			createChooseAreaDialog(v.getTag().toString());
		}
	};
	private final View.OnClickListener itemOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cinema rows carry their CinemaItem as tag; its is_exchange value picks the target
			// screen and the extras sent.
			CinemaItem cinemaObj = (CinemaItem) v.getTag();
			if (cinemaObj._is_exchange.equals("1")) {
				Intent intent = new Intent(DistrictCinemaTicketsActivityNew.this,
						CinemaGeneralTicketsActivity.class);
				intent.putExtra("aid", cinemaObj._aid);
				intent.putExtra("cinemaName", cinemaObj._venue_name);
				intent.putExtra("tel", cinemaObj._phone);
				intent.putExtra("address", cinemaObj._venue_address);
				intent.putExtra("traffic", cinemaObj._traffic);
				intent.putExtra("business_hours", cinemaObj._business_hours);
				intent.putExtra("venuebaidu_x", cinemaObj._venuebaidu_x);
				intent.putExtra("venuebaidu_y", cinemaObj._venuebaidu_y);
				startActivity(intent);
			} else if (cinemaObj._is_exchange.equals("0")) {
				// Seat rows open FieldCountChooseActivity on the first day (dayIndex 0) with an
				// empty image url and the item id from the intent.
				Intent intent = new Intent(DistrictCinemaTicketsActivityNew.this,
						FieldCountChooseActivity.class);
				intent.putExtra("from", "DistrictCinemaTicketsActivity");
				intent.putExtra("cinemaId", "" + cinemaObj._cinemaid);
				intent.putExtra("cinemaName", cinemaObj._venue_name);
				intent.putExtra("tel", cinemaObj._phone);
				intent.putExtra("address", cinemaObj._venue_address);
				intent.putExtra("aid", "" + aid);
				intent.putExtra("dayIndex", 0);
				intent.putExtra("imgUrl", "");
				intent.putExtra("venuebaidu_x", cinemaObj._venuebaidu_x);
				intent.putExtra("venuebaidu_y", cinemaObj._venuebaidu_y);
				startActivity(intent);
			}

		}
	};

	private void createChooseAreaDialog(String focusCityId) {
		// Items mirror listArea in order, so the chosen index maps straight back to a district id.
		final CharSequence[] items = new CharSequence[listArea.size()];// 在打开dialog之前先设置判断
		for (int i = 0; i < items.length; i++) {
			items[i] = listArea.get(i).getCityName();
			if (focusCityId.equals(listArea.get(i).getCityId())) {
				curItemIndex = i;
			}
		}
		alertDialog = new AlertDialog.Builder(this).setSingleChoiceItems(items,
				curItemIndex, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						curItemIndex = which;
						alertDialog.dismiss();
						int index = 0;
						// Finds the first child tagged with the chosen id, which is that
						// district's header; with no match index stays 0.
						for (int i = 0; i < llListRoot.getChildCount(); i++) {
							if (listArea.get(curItemIndex).getCityId()
									.equals(llListRoot.getChildAt(i).getTag())) {
								index = i;
								break;
							}
						}
						// Estimates the offset assuming equal child heights, dividing before
						// multiplying; e.g. height 2000 with 20 children and index 5 gives 100 * 5
						// = 500. A result of 0 leaves the scroll position unchanged.
						int y = llListRoot.getHeight()
								/ llListRoot.getChildCount() * index;
						if (y > 0)
							scrollView1.scrollTo(0, y);
					}

				})
				.setNegativeButton(getString(R.string.cancel2),
						null).create();
		alertDialog.show();
	}

	private void removeDuplicate(List<CityObj> list) {
		// Keeps the first entry per city id; j runs from the end so a removal never shifts an
		// index still to be checked. E.g. ids [a, b, a, c, b]: i = 0 removes index 2 giving [a, b,
		// c, b], then i = 1 removes index 3 giving [a, b, c].
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).getCityId().equals(list.get(i).getCityId())) {
					list.remove(j);
				}
			}
		}
	}

	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initView() {

	}

	protected View getRootView() {
		// First child of the content frame, i.e. the root of activity_district_cinema;
		// onNetworkError casts it to RelativeLayout.
		return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Returns true when the network is available; otherwise lays the error layout over the screen,
	 * sets up the title bar as findview would, and returns false so onCreate skips loading.
	 */
	private boolean onNetworkError() {
		boolean isAvailable = true;
		if (!NetworkUtility.isAvailable(this)) {
			RelativeLayout view = (RelativeLayout) getRootView();
			// the inflater is not set up yet when this runs from onCreate
			inflater = LayoutInflater.from(this);
			LinearLayout llNetworkError = (LinearLayout) inflater.inflate(
					R.layout.layout_network_error, null);
			ViewGroup.LayoutParams lParamsNetworkError = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// llListRoot stays null on this path, which onActivityResult uses to tell that the
			// list was never set up.
			view.addView(llNetworkError, lParamsNetworkError);

			Intent intent = getIntent();
			aid = getIntent().getIntExtra("id", 0);
			((TextView) findViewById(R.id.titleText)).setText(intent
					.getStringExtra("title"));
			findViewById(R.id.titleLogo).setVisibility(View.GONE);
			findViewById(R.id.myProgressBar).setVisibility(View.GONE);
			findViewById(R.id.back).setOnClickListener(this);
			btnCity = (Button) findViewById(R.id.rightBut);
			btnCity.setOnClickListener(this);
			btnCity.setVisibility(View.VISIBLE);
			btnCity.setBackgroundColor(getResources().getColor(
					R.color.transparent));

			noMessageView = (TextView) findViewById(R.id.nocinema);
			noMessageView.setVisibility(View.GONE);
			districtData.removeAllElements();
			isAvailable = false;
		}
		return isAvailable;
	}

}
