/*
 * Shows Db_tablecontent entries in a ListView, with one title row per entry taken from getText().
 * It keeps the caller's list by reference, and onRefresh swaps that reference and triggers a
 * redraw. getView recycles rows, holding each row's TextView in a ViewHolder tag.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_tablecontent;

import java.util.List;

/**
 * 常用表格列表，每行显示一项的名称。
 */
public class TableAdapter extends BaseAdapter {

	/**
	 * Must not be null, because getCount and getView read it without a check.
	 */
	private List<Db_tablecontent> list;
	private LayoutInflater mInflater;

	public TableAdapter(Context context, List<Db_tablecontent> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the new list itself, not a copy, then tells the ListView to rebind every visible row.
	 */
	public void onRefresh(List<Db_tablecontent> list) {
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
		// Ids equal positions and change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row only when none is recycled; the holder tag saves the findViewById lookup
		// on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_commonformtable, null);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text_title.setText(list.get(position).getText());
		return convertView;
	}

	static class ViewHolder {
		TextView text_title;
	}
}
