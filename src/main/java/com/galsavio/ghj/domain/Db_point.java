/*
 * Immutable latitude and longitude pair, Serializable so it can be passed between components as a
 * whole.
 */
package com.galsavio.ghj.domain;

import java.io.Serializable;

/**
 * 地图选取的点位。fastjson 按 getter 输出为 {"latitude":..,"longitude":..}
 */
public class Db_point implements Serializable {

	private double latitude;// 纬度
	private double longitude;// 经度

	public Db_point(double latitude, double longitude) {
		super();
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
