// Stand-in for Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
	private String coorType = "gcj02";

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void setScanSpan(int scanSpan) {
	}
}
