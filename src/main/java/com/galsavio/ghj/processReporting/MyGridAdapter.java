/*
 * Grid adapter over image file paths. It builds fixed-size square ImageViews in code and sets each
 * one's bitmap from Sys.convertToBtm every time the cell is bound.
 */
package com.galsavio.ghj.processReporting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsavio.tool.Sys;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片网格，每项为一个图片路径，显示其缩略图
 */
public class MyGridAdapter extends BaseAdapter {

	/**
	 * Starts empty so the grid can be attached before the first refresh; refresh then keeps the
	 * caller's list itself, not a copy.
	 */
	private List<String> list = new ArrayList<String>();

	public void refresh(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(parent.getContext());
			// 80 density-independent pixels converted to pixels; for example, density 2.0 gives
			// cells 160 px on each side.
			int size = (int) (80 * parent.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			// CENTER_CROP fills the square and trims the longer side instead of leaving bars.
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs for recycled cells too, so convertToBtm is called again on every bind.
		image.setImageBitmap(Sys.convertToBtm(list.get(position)));
		return image;
	}

}
