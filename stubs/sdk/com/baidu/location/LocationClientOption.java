// Stand-in for the Baidu location SDK com.baidu.location.LocationClientOption: keeps the settings.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	String addrType;
	boolean poiExtraInfo;
	int scanSpan;
	int priority;
	int poiNumber;
	boolean disableCache;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/**
	 * Only stored; LocationClient ignores options here, so no periodic fixes, unlike Baidu.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
