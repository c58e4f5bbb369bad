/*
 * Binds a list of Db_notice records to rows of the notice_record_list_item layout, showing the
 * project name, the user name and one dated label per record. Each row takes the first filled
 * publication id, checked in the order start, end, time one, time two. It formats that entry's
 * millisecond time as yyyy-MM-dd HH:mm and shows the matching label. refresh swaps in a new list
 * and redraws the rows.
 */
package com.galsavio.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_notice;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NoticeRecordAdapter extends BaseAdapter {

	/**
	 * Backing data read by getCount, getItem and getView, so it must not be null; refresh replaces
	 * the reference.
	 */
	private List<Db_notice> list;
	private Context context;
	/**
	 * Labels for the first two entry kinds; the time-one and time-two labels are written as
	 * literals in getView.
	 */
	private static final String START_DATE = "起始日";
	private static final String END_DATE = "结束日";

	public NoticeRecordAdapter(List<Db_notice> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		// The position doubles as the id, so ids are not stable once refresh changes the list.
		return position;
	}

	// 刷新数据
	public void refresh(List<Db_notice> list) {
		// Keeps the caller's list itself rather than a copy; notifyDataSetChanged makes the list
		// view call getCount and getView again.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// attachToRoot is false so the list view attaches the row itself; the holder kept in
			// the tag comes back when the row is recycled.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.notice_record_list_item, parent, false);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The four views are looked up on every call, for new and recycled rows alike.
		mViewHolder.projectname = (TextView) convertView
				.findViewById(R.id.project_name);
		mViewHolder.report_person = (TextView) convertView
				.findViewById(R.id.report_person);
		mViewHolder.report_date = (TextView) convertView
				.findViewById(R.id.report_date);
		mViewHolder.report_remark = (TextView) convertView
				.findViewById(R.id.report_remark);
		mViewHolder.projectname.setText(list.get(position).getProjectName());
		mViewHolder.report_person.setText(list.get(position).getUsername());
		// If all four ids are empty, date and remark are cleared.
		if (!list.get(position).getStartpublicid().equals("")) {// 起始日不为空
			mViewHolder.report_remark.setText(START_DATE);
			// The start branch reads createtime, which NoticeRegisterActivity fills from the
			// type-1 entry.
			long millis = Long.parseLong(list.get(position).getCreatetime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.report_date.setText(sdf.format(ts));
		} else if (!list.get(position).getEndpublicid().equals("")) {// 结束日不为空
			long millis = Long.parseLong(list.get(position).getEndtime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.report_date.setText(sdf.format(ts));
			mViewHolder.report_remark.setText(END_DATE);
		} else if (!list.get(position).getSceneonepublicid().equals("")) {// 时间一不为空
			long millis = Long.parseLong(list.get(position)
					.getSceneonetime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.report_date.setText(sdf.format(ts));
			mViewHolder.report_remark.setText("时间一");
		} else if (!list.get(position).getScenetwopublicid().equals("")) {// 时间二不为空
			long millis = Long.parseLong(list.get(position)
					.getScenetwotime());
			Timestamp ts = new Timestamp(millis);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			mViewHolder.report_date.setText(sdf.format(ts));
			mViewHolder.report_remark.setText("时间二");
		} else {
			mViewHolder.report_date.setText("");
			mViewHolder.report_remark.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the four text views of one row view.
	 */
	class ViewHolder {
		TextView projectname, report_person, report_date, report_remark;// 项目名称
	}
}
