/*
 * Mutable holder for one address search hit: city, place name, address and map coordinate. The
 * coordinate uses the Baidu map LatLng type.
 */
package com.galsavio.ghj.domain;

import com.baidu.mapapi.model.LatLng;

// 地址搜索结果实体
public class Db_PoiResul {

	private String city;// 城市
	private String name;// 地点名称
	private String address;// 地址
	private LatLng point;// 坐标

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public LatLng getPoint() {
		return point;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}

}
