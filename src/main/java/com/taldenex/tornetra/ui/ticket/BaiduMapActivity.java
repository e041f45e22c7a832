/*
 * Shows a cinema's title, address and coordinates from the intent extras. When both coordinates
 * parse as doubles, it asks the Baidu LocationClient for one fix and writes the straight-line
 * distance from that fix to the venue in kilometres. If either extra is missing or not a number,
 * the point text says there is no location and no locating starts. onDestroy stops the client if
 * one was started.
 */
package com.taldenex.tornetra.ui.ticket;

import android.location.Location;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldenex.tornetra.BaseActivity;
import com.tornetra.sns.R;

/**
 * 影院位置: the cinema's name, address and Baidu point (extras title, address, venuebaidu_x =
 * longitude, venuebaidu_y = latitude), and how far it is from the user's located position.
 */
public class BaiduMapActivity extends BaseActivity {

	private LocationClient mLocationClient = null;
	private TextView mapDistance;
	private double venueLon;
	private double venueLat;
	/**
	 * Set only after both coordinates parse, and it gates whether locating starts at all.
	 */
	private boolean hasVenuePoint = false;

	@Override
	protected int getLayout() {
		return R.layout.baidu_map;
	}

	@Override
	protected void initView() {
		String title = getIntent().getStringExtra("title");
		String address = getIntent().getStringExtra("address");
		String x = getIntent().getStringExtra("venuebaidu_x");
		String y = getIntent().getStringExtra("venuebaidu_y");
		getMidText().setText(title);
		((TextView) findViewById(R.id.mapAddress)).setText(address);
		mapDistance = (TextView) findViewById(R.id.mapDistance);
		try {
			// A missing extra makes parseDouble throw NullPointerException and bad text throws
			// NumberFormatException; both fall to the catch, leaving hasVenuePoint false.
			venueLon = Double.parseDouble(x);
			venueLat = Double.parseDouble(y);
			hasVenuePoint = true;
			((TextView) findViewById(R.id.mapPoint)).setText("经度 " + x + "  纬度 " + y);
		} catch (Exception e) {
			((TextView) findViewById(R.id.mapPoint)).setText("暂无位置信息");
		}
		if (hasVenuePoint) {
			mapDistance.setText(getString(R.string.city_locing));
			// 定位一次, 算出到影院的距离
			mLocationClient = new LocationClient(this);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stopped on the first callback, so the distance is computed from a single
					// fix.
					mLocationClient.stop();
					// A fix with no city counts as a failure, as does a null location.
					if (location == null || TextUtils.isEmpty(location.getCity())) {
						mapDistance.setText("定位失败");
					} else {
						float[] results = new float[1];
						// distanceBetween takes latitude before longitude and writes metres into
						// results[0]; for example 12345 m divided by 1000 prints as 12.3.
						Location.distanceBetween(location.getLatitude(),
								location.getLongitude(), venueLat, venueLon, results);
						mapDistance.setText(String.format("距您约 %.1f 公里",
								results[0] / 1000f));
					}
				}

				@Override
				public void onReceivePoi(BDLocation poiLocation) {
				}
			});
			LocationClientOption option = new LocationClientOption();
			// The fix is requested in bd09ll, the same Baidu latitude and longitude form as the
			// venue point, so the two are compared directly.
			option.setCoorType("bd09ll");
			option.setAddrType("all");
			// A scan span of 0 asks for a single location rather than periodic updates.
			option.setScanSpan(0);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Null when the venue point did not parse, because then no client was made.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}
}
