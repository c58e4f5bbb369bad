/*
 * Binds appointment items to rows of ghj_appointment_listitem, showing project, node name, user,
 * phone, time and status. The status icon and colour are chosen from the status text. The adapter
 * reads whatever list refresh last received, so callers that clear or append to that list must
 * call refresh to redraw.
 */
package com.galsavio.ghj.appointment_online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_ghj_Appointment_listItem;

import java.util.List;

public class Appointment_onlineListViewAdapter extends BaseAdapter {
	
	private List<Db_ghj_Appointment_listItem> mList;
	private Context mContext;
	private LayoutInflater mInflater;

    /**
     * Keeps the list reference rather than a copy, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public Appointment_onlineListViewAdapter(List<Db_ghj_Appointment_listItem> list,
    		Context context) {
    	mList = list;
    	this.mContext = context;
    	mInflater = LayoutInflater.from(mContext);
    }

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}
	
	/**
	 * Ids are row positions, so they change when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the given list and redraws. Passing the same list again after changing it is enough
	 * to update the rows.
	 */
	public void refresh(List<Db_ghj_Appointment_listItem> list){
		mList = list;
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
			// A row layout is inflated only when no recycled view is given. Its child views are
			// cached in a Holder stored as the tag, so reused rows skip findViewById.
			if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.ghj_appointment_listitem, null);
			holder.project = (TextView) convertView.findViewById(R.id.ghj_appintment_project);
			holder.event = (TextView) convertView.findViewById(R.id.ghj_appintment_event);
			holder.userName = (TextView) convertView.findViewById(R.id.ghj_appintment_userName);
			holder.userPhone = (TextView) convertView.findViewById(R.id.ghj_appintment_userPhone);
			holder.time = (TextView) convertView.findViewById(R.id.ghj_appintment_time);
			holder.status = (TextView) convertView.findViewById(R.id.ghj_appintment_status);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.ghj_appintment_status_img);
			convertView.setTag(holder);
			} else {
			holder = (Holder) convertView.getTag();
		}
		Db_ghj_Appointment_listItem item = mList.get(position);
		holder.project.setText(item.getProjectName());
		holder.event.setText(item.getNodeName());
		holder.userName.setText(item.getUsername());
		holder.userPhone.setText(item.getUserphone());
		holder.time.setText(item.getTimeofappointment());
		holder.status.setText(item.getStatus());
		// Any status other than the confirmed text gets the same icon and blue colour as the
		// waiting text. Each branch sets both icon and colour, so a recycled row never keeps the
		// previous row's look.
		if (item.getStatus().equals("等待确认")) {
			holder.statusImg.setImageResource(R.drawable.icon_dengdaiqueren);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.status_blue));
		}else if(item.getStatus().equals("已确认")) {
			holder.statusImg.setImageResource(R.drawable.icon_yiqueren);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.status_green));
		}else {
			holder.statusImg.setImageResource(R.drawable.icon_dengdaiqueren);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.status_blue));
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row.
	 */
	static class Holder {
		TextView project;//建设项目
		TextView event;//预约事项
		TextView userName;//用户名
		TextView userPhone;//用户联系方式
		TextView time;//预约时间
		TextView status;//状态
		ImageView statusImg;
	}
}
