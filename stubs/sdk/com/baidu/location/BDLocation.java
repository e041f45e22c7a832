// Stand-in for the Baidu location SDK com.baidu.location.BDLocation.
package com.baidu.location;

/**
 * Lacks Baidu's getLocType; failure shows as null city.
 */
public class BDLocation {
	private String city;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;

	/** 定位失败时 null */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
