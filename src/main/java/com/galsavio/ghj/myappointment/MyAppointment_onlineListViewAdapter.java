/*
 * Feeds a ListView with appointment items, recycling each row's views through a holder stored in
 * the row's tag. Every row holds two layouts, lin_yuyue and lin_zixun. Items whose unit id equals
 * a fixed constant show only lin_zixun, with a formatted creation time. All other items show only
 * lin_yuyue, with a status icon and a status colour. refresh swaps in a whole new list and
 * redraws.
 */
package com.galsavio.ghj.myappointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_ghj_Appointment_listItem;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyAppointment_onlineListViewAdapter extends  BaseAdapter{
	
	/**
	 * Holds the caller's list reference rather than a copy, so the caller's later edits appear on
	 * the next redraw.
	 */
	private List<Db_ghj_Appointment_listItem> mList;

	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Unit id that sends an item to the lin_zixun layout in getView.
	 */
	private static final String constructionounitid = "zzabcdef123456";

	public MyAppointment_onlineListViewAdapter(List<Db_ghj_Appointment_listItem> list,Context context){
		this.mList = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id changes whenever the list is reordered or
		// replaced.
		return position;
	}
	public void refresh (List<Db_ghj_Appointment_listItem> list){
		mList = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// from its tag, so each branch below must reset every field it shows.
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ghj_appointment_listitem, null);
			holder.project = (TextView) convertView.findViewById(R.id.ghj_appintment_project);
			holder.event = (TextView) convertView.findViewById(R.id.ghj_appintment_event);
			holder.userName = (TextView) convertView.findViewById(R.id.ghj_appintment_userName);
			holder.userPhone = (TextView) convertView.findViewById(R.id.ghj_appintment_userPhone);
			holder.time = (TextView) convertView.findViewById(R.id.ghj_appintment_time);
			holder.status = (TextView) convertView.findViewById(R.id.ghj_appintment_status);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.ghj_appintment_status_img);
			holder.lin_yuyue = (LinearLayout) convertView.findViewById(R.id.lin_yuyue);
			holder.lin_zixun = (LinearLayout) convertView.findViewById(R.id.lin_zixun);
			holder.ghj_zixun_project = (TextView) convertView.findViewById(R.id.ghj_zixun_project);
			holder.ghj_tijiaofenju = (TextView) convertView.findViewById(R.id.ghj_tijiaofenju);
			holder.ghj_tijiaoren = (TextView) convertView.findViewById(R.id.ghj_tijiaoren);
			holder.ghj_tijiaoshijian = (TextView) convertView.findViewById(R.id.ghj_tijiaoshijian);
			holder.ghj_zixun_status = (TextView) convertView.findViewById(R.id.ghj_zixun_status);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		Db_ghj_Appointment_listItem item = mList.get(position);
		// The item's unit id must be non-null, since equals is called on it.
		if(item.getConstructionounitid().equals(constructionounitid)){
			holder.lin_yuyue.setVisibility(View.GONE);
			holder.lin_zixun.setVisibility(View.VISIBLE);
			holder.ghj_zixun_project.setText(item.getProjectName());
			holder.ghj_tijiaofenju.setText(item.getHostdepartment());
			holder.ghj_tijiaoren.setText(item.getUsername());
			// createtime must be a numeric string of epoch milliseconds, or Long.parseLong throws;
			// it is shown to the minute, without seconds.
			long createtime = Long.parseLong(item.getCreatetime());
			Timestamp ts = new Timestamp(createtime);
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.ghj_tijiaoshijian.setText(sdf.format(ts));
			holder.ghj_zixun_status.setText(item.getStatus());
		}else{
			holder.lin_yuyue.setVisibility(View.VISIBLE);
			holder.lin_zixun.setVisibility(View.GONE);
			holder.project.setText(item.getProjectName());
			holder.event.setText(item.getNodeName());
			holder.userName.setText(item.getUsername());
			holder.userPhone.setText(item.getUserphone());
			holder.time.setText(item.getTimeofappointment());
			holder.status.setText(item.getStatus());
			// 等待确认 and any unrecognised status share the blue icon and colour; only 已确认 gets
			// green.
			if(item.getStatus().equals("等待确认")){
				holder.statusImg.setImageResource(R.drawable.icon_dengdaiqueren);
				holder.status.setTextColor(mContext.getResources().getColor(R.color.status_blue));
				
			}else if(item.getStatus().equals("已确认")){
				holder.statusImg.setImageResource(R.drawable.icon_yiqueren);
				holder.status.setTextColor(mContext.getResources().getColor(R.color.status_green));
				
			}else{
				holder.statusImg.setImageResource(R.drawable.icon_dengdaiqueren);
				holder.status.setTextColor(mContext.getResources().getColor(R.color.status_blue));
				
			}
		}
		return convertView;
	}
	/**
	 * Caches the views of both layouts so that recycled rows skip findViewById.
	 */
	static class Holder{
		TextView project;
		TextView event;
		TextView userName;
		TextView userPhone;
		TextView time;
		TextView status;
		ImageView statusImg;
		LinearLayout lin_yuyue;
		LinearLayout lin_zixun;
		
		TextView ghj_zixun_project;
		TextView ghj_tijiaofenju;
		TextView ghj_tijiaoren;
		TextView ghj_tijiaoshijian;
		TextView ghj_zixun_status;
	}
}
