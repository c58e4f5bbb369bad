/*
 * Feeds a list of Db_ghj_HuiFu reply records to an Android list view, one row per record showing
 * reply time, handler, status and content. For each new row, getView inflates huifu_content_item
 * once, caches the row's four TextViews in a ViewHolder, and stores that holder as the view's tag.
 * A recycled row reuses its holder, so only the four texts are reset. The list passed in is held
 * by reference, not copied here.
 */
package com.galsavio.ghj.myappointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_ghj_HuiFu;

import java.util.List;

public class HuifuContentAdapter extends BaseAdapter {

	private List<Db_ghj_HuiFu> list = null;
	private LayoutInflater mInflater;
	private Context context;

	public HuifuContentAdapter(Context context, List<Db_ghj_HuiFu> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Calls size directly, so an adapter built with a null list throws on the first count.
	 */
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.huifu_content_item, null);
			holder.huifu_time = (TextView) view.findViewById(R.id.huifu_time);
			holder.deal_person = (TextView) view.findViewById(R.id.deal_person);
			holder.huifu_status = (TextView) view.findViewById(R.id.huifu_status);
			holder.huifu_content = (TextView) view.findViewById(R.id.huifu_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.huifu_time.setText(list.get(position).getHuifu_time());
		holder.deal_person.setText(list.get(position).getDeal_person());
		holder.huifu_status.setText(list.get(position).getHuifu_status());
		holder.huifu_content.setText(list.get(position).getHuifu_content());
		return view;
	}

	class ViewHolder {
		private TextView huifu_time;
		private TextView deal_person;
		private TextView huifu_status;
		private TextView huifu_content;

	}
}
