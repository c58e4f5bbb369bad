// Stand-in for Baidu map SDK's ItemizedOverlay: a group of markers put on a MapView's map (kept here too, and alone when there is no MapView).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {
	private MapView mapView;
	private final List<Overlay> items = new ArrayList<Overlay>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.mapView = mapView;
	}

	public void addItem(OverlayOptions option) {
		if (mapView != null) {
			items.add(mapView.getMap().addOverlay(option));
		} else {
			items.add(option.getOverlay());
		}
	}

	public void removeAll() {
		for (Overlay item : items) {
			item.remove();
		}
		items.clear();
	}

	/** The markers added since the last removeAll, in order. */
	public List<Overlay> getAllItem() {
		return new ArrayList<Overlay>(items);
	}
}
