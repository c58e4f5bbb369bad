/*
 * Adapter that draws each progress record as a numbered row showing the process name, the reporter
 * and the report time. It reuses row views through a ViewHolder stored in each view's tag.
 */
package com.galsavio.ghj.progressQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_query_progress;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QueryDetailsAdapter extends BaseAdapter{
	//创建一个存放项目的集合
	private List<Db_query_progress> list=new ArrayList<Db_query_progress>();
	private Context mContext;

	public QueryDetailsAdapter(List<Db_query_progress> list, Context context) {
		super();
		// Holds the caller's list itself, not a copy.
		this.list = list;
		mContext = context;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.process_query_item, parent, false);
			// 打包ViewHolder内部类为TAG标签
			viewHolder = new ViewHolder();
			viewHolder.circle = (TextView)convertView.findViewById(R.id.circle);
			viewHolder.process_jieduan = (TextView) convertView.findViewById(R.id.process_jieduan);
			viewHolder.process_peson = (TextView) convertView.findViewById(R.id.process_peson);
			viewHolder.process_time = (TextView) convertView.findViewById(R.id.process_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 控件赋值
		viewHolder.circle.setText((position+1)+"");
		viewHolder.process_jieduan.setText(list.get(position).getProcessName());
		viewHolder.process_peson.setText(list.get(position).getReportPerson());
		String dateString = list.get(position).getReportTime();
		// reportTime must be a decimal string of epoch milliseconds; anything else makes parseLong
		// throw NumberFormatException and the row fails to draw. For example, "0" is the instant
		// 1970-01-01 00:00 UTC and is formatted in the device's default time zone.
		long date = Long.parseLong(dateString);
		Timestamp ts = new Timestamp(date);
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		viewHolder.process_time.setText(sdf.format(ts));
		return convertView;
	}
	private class ViewHolder{
		TextView circle, process_jieduan, process_peson, process_time;
	}

}
