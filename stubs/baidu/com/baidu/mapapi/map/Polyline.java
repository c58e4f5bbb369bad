// Stand-in for Baidu map SDK's Polyline: a line, with its width and colour.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
	private int width;
	private int color;

	Polyline(int width, int color) {
		this.width = width;
		this.color = color;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
