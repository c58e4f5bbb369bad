/*
 * Binds report records to list rows that show the project name, address, stage name, reporter,
 * remarks and report time, plus a nested grid of the record's image ids. Each row formats
 * createtime, a string of epoch milliseconds, as a date to the minute, and it shows the image grid
 * only when the record has images. An image tap goes out through the ShowImageI callback set by
 * setShowImageI, with the tapped index and that row's image list. refresh swaps in a new record
 * list and redraws.
 */
package com.galsavio.ghj.processReporting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_ghj_procress_record;
import com.galsavio.tool.MyGridViewAdapter;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ProcessReportListAdapter extends BaseAdapter {
	List<Db_ghj_procress_record> mData = null;
	private Context mContext;
	/**
	 * Null until setShowImageI is called; image taps are ignored while it is null.
	 */
	private ShowImageI showImageI;

	public ProcessReportListAdapter(List<Db_ghj_procress_record> Data,
			Context mContext) {
		this.mData = Data;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(List<Db_ghj_procress_record> Data) {
		this.mData = Data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attach set to false applies the list's layout params
			// without attaching the row, which getView must return itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ghj_process_adapter, parent, false);
			holder.projectName = (TextView) convertView
					.findViewById(R.id.project_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.project_address);
			holder.projectStatus = (TextView) convertView
					.findViewById(R.id.project_jieduan);
			holder.reporter = (TextView) convertView
					.findViewById(R.id.report_person);
			holder.remark = (TextView) convertView
					.findViewById(R.id.report_remark);
			holder.reportTime = (TextView) convertView
					.findViewById(R.id.report_date);
			holder.gridview = (GridView) convertView
					.findViewById(R.id.gridview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.projectName.setText(mData.get(position).getProjectName());
		holder.address.setText(mData.get(position).getResidentiaAddress());
		holder.projectStatus.setText(mData.get(position).getProcessName());
		holder.reporter.setText(mData.get(position).getReportName());
		holder.remark.setText(mData.get(position).getRemarks());
		// createtime must be a decimal string of epoch milliseconds; a null or non-numeric value
		// throws NumberFormatException out of getView. For example, "60000" is one minute after
		// the epoch and is shown in the device's default time zone.
		long createtime = Long.parseLong(mData.get(position).getCreatetime());
		Timestamp ts = new Timestamp(createtime);
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.reportTime.setText(sdf.format(ts));
		List<String> imagePathList = mData.get(position).getImagePath();
		// A new MyGridViewAdapter is set on each bind, because a recycled row's grid may still
		// show another record's images.
		if(imagePathList.size() > 0 && imagePathList != null) {
			holder.gridview.setAdapter(new MyGridViewAdapter(imagePathList, mContext));
			holder.gridview.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the grid's space, so rows without images are shorter.
			holder.gridview.setVisibility(View.GONE);
		}
		
		// Set again on every bind, and it reads mData only at click time, so it uses whatever list
		// refresh() last installed. imageIndex is the tapped image's index and is passed as the
		// page, together with the full id list.
		holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int imageIndex, long id) {
				List<String> listId = mData.get(position).getImagePath();
				if (showImageI != null) {
					showImageI.showImage(imageIndex, listId);	
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Caches the child views, which are looked up once per inflated row and stored on the row
	 * through setTag.
	 */
	private class ViewHolder {
		TextView projectName;
		TextView address;
		TextView projectStatus;
		TextView reporter;
		TextView remark;
		TextView reportTime;
		GridView gridview;
	}
	
	public void setShowImageI(ShowImageI showImageI) {
		this.showImageI = showImageI;
	}
	
	/**
	 * page is the zero-based position of the tapped image within listId.
	 */
	public interface ShowImageI {
		public void showImage(int page, List<String> listId);
	}
}
