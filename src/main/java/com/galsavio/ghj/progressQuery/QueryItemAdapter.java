/*
 * Backs a list view of query results: each Db_query_list element becomes one row built from
 * project_query_listitem. A row shows project name, admin, stage, phone and start date from the
 * first entry of the element's getList(), plus a second block for the second entry when there are
 * exactly two. The adapter holds the caller's list by reference and swaps it through refreshList,
 * which triggers a redraw. getView reuses recycled rows through ViewHolder, so child views are
 * looked up by id only when a row is first inflated.
 */
package com.galsavio.ghj.progressQuery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_query_list;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QueryItemAdapter extends BaseAdapter {
	private Context mContext ;
	
	/**
	 * Replaced wholesale by the constructor and by refreshList; the adapter keeps the caller's
	 * list reference rather than copying it.
	 */
	private List<Db_query_list> mData = new ArrayList<Db_query_list>();
	
	public QueryItemAdapter(List<Db_query_list> list, Context mContext){
		this.mContext = mContext;
		this.mData=list;
	
	}
	@Override
	public int getCount() {
		return mData.size();
		
	}

	@Override
	public Object getItem(int arg0) {

		return mData.get(arg0);
	}
	/**
	 * Swaps in the new list, then calls notifyDataSetChanged so the list view asks again for
	 * getCount and getView.
	 */
	public void refreshList(List<Db_query_list> list) {
		this.mData = list;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {

		// The id is just the position, so an id does not follow its item across refreshList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// A null convertView means no recycled row is available. Inflate one with attachToRoot
		// false, since the list attaches it itself, and keep its child views in a ViewHolder
		// stored as the row's tag.
		if(convertView == null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.project_query_listitem, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.projectName = (TextView) convertView.findViewById(R.id.query_projectName);
			viewHolder.adminName =(TextView) convertView.findViewById(R.id.query_officeperson);
			viewHolder.processName = (TextView) convertView.findViewById(R.id.query_stage);
			viewHolder.adminPhone = (TextView) convertView.findViewById(R.id.query_phone);
			viewHolder.startDate = (TextView) convertView.findViewById(R.id.query_starttime);
			viewHolder.adminName_ex =(TextView) convertView.findViewById(R.id.query_officeperson_ex);
			viewHolder.processName_ex = (TextView) convertView.findViewById(R.id.query_stage_ex);
			viewHolder.adminPhone_ex = (TextView) convertView.findViewById(R.id.query_phone_ex);
			viewHolder.startDate_ex = (TextView) convertView.findViewById(R.id.query_starttime_ex);
			viewHolder.lin_two = (LinearLayout) convertView.findViewById(R.id.lin_two);
			
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
			// Every item must hold at least one entry in getList().
			viewHolder.projectName.setText(mData.get(position).getList().get(0).getProjectName());
			viewHolder.adminName.setText(mData.get(position).getList().get(0).getAdminName());
			viewHolder.processName.setText(mData.get(position).getList().get(0).getProcessName());
			viewHolder.adminPhone.setText(mData.get(position).getList().get(0).getAdminPhone());
			
			// getStartDate must be a string of epoch milliseconds. Long.parseLong throws
			// NumberFormatException on a non-numeric value, which fails the whole getView call.
			// The value is then formatted as a four-digit year, month and day joined by dashes.
			long star=Long.parseLong(mData.get(position).getList().get(0).getStartDate());
			Timestamp startday = new Timestamp(star);
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			viewHolder.startDate.setText(formatter.format(startday));
			
			// Only a list of exactly two entries shows the second block. With one entry, or with
			// three or more, lin_two is hidden and no entry past the first is shown.
			if(mData.get(position).getList().size()==2){
				viewHolder.lin_two.setVisibility(View.VISIBLE);
				viewHolder.adminName_ex.setText(mData.get(position).getList().get(1).getAdminName());
				viewHolder.processName_ex.setText(mData.get(position).getList().get(1).getProcessName());
				viewHolder.adminPhone_ex.setText(mData.get(position).getList().get(1).getAdminPhone());
				long star2=Long.parseLong(mData.get(position).getList().get(1).getStartDate());
				Timestamp startday2 = new Timestamp(star2);
				DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
				viewHolder.startDate_ex.setText(formatter2.format(startday2));
			}else{
				// Hiding here is needed because rows are recycled. A row that last showed a
				// two-entry item would otherwise keep its second block visible with stale text.
				viewHolder.lin_two.setVisibility(View.GONE);
			}
		
		
		
		
		return convertView;
	}

	/**
	 * Caches one inflated row's child views so that reuse skips findViewById. The _ex fields and
	 * lin_two make up the second-entry block.
	 */
	private class ViewHolder {
		TextView projectName;
		TextView adminName;
		TextView processName;
		TextView startDate;
		TextView adminPhone;
		TextView adminName_ex;
		TextView processName_ex;
		TextView startDate_ex;
		TextView adminPhone_ex;
		LinearLayout lin_two;
	}
}
