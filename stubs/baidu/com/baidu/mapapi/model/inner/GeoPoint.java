// Stand-in for Baidu map SDK's internal GeoPoint: a latitude and a longitude.
package com.baidu.mapapi.model.inner;

public class GeoPoint {
	private double latitude;
	private double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
