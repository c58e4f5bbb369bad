/*
 * Shows a single-choice list of Db_ChuangKou entries, each with a name and a selected or
 * unselected icon taken from its isSelect flag. Tapping a row clears the flag on every entry, sets
 * it on the tapped one, passes that entry's ck_id to the optional SendWindowId listener and
 * redraws. The selection therefore lives in the data objects themselves.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_ChuangKou;

import java.util.List;

public class ChuangKouAdapter extends BaseAdapter{
	private List<Db_ChuangKou> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private SendWindowId sendWindowId;
	public ChuangKouAdapter(List<Db_ChuangKou> list, Context context) {
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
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
	
	public void onRefresh(List<Db_ChuangKou> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.adapter_window_item,null);
			mViewHolder.select_status =(ImageView)convertView.findViewById(R.id.select_status);
			mViewHolder.window_name = (TextView)convertView.findViewById(R.id.window_name);
			mViewHolder.rel_sel = (RelativeLayout)convertView.findViewById(R.id.rel_sel);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		if (list.get(position).isSelect()) {
			mViewHolder.select_status.setImageDrawable(context.getResources().getDrawable(R.drawable.select_pic));
		}else {
			mViewHolder.select_status.setImageDrawable(context.getResources().getDrawable(R.drawable.unselect_pic));
		}
		mViewHolder.window_name.setText(list.get(position).getCk_name());
		// A new listener is set on every bind, so a recycled row always acts on the position it
		// now shows.
		mViewHolder.rel_sel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing all flags first keeps at most one entry selected; with three entries
				// where index 0 is selected, tapping index 2 leaves only index 2 set.
				for (Db_ChuangKou db_ChuangKou : list) {
					db_ChuangKou.setSelect(false);
				}
				list.get(position).setSelect(true);
				if (sendWindowId != null) {
					sendWindowId.sendWindwdowId(list.get(position).getCk_id());
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Callback that receives the id of the window just chosen; it is optional and skipped when
	 * unset.
	 */
	public interface SendWindowId{
		void sendWindwdowId(String windowId);
	}
	
	public void setSendWindowId(SendWindowId sendWindowId) {
		this.sendWindowId = sendWindowId;
	}
	
	class ViewHolder {
		private ImageView select_status;
		private TextView window_name;
		private RelativeLayout rel_sel;
		
	}

}
