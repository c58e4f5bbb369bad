/*
 * Supplies rows for a list of notice messages, each showing a title, a sender line and a send time
 * formatted from an epoch-millisecond string. Rows are recycled through a ViewHolder kept in the
 * row's tag, so the child views are looked up once per inflated row and only their contents are
 * reset on each bind. refresh swaps the backing list and asks the list view to redraw.
 */
package com.elrivo.message.notice;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MessageNoticeAdapter extends BaseAdapter{
	private List<Message> list;
	private Context context;
	/**
	 * The list is kept by reference, not copied; getCount and getView read it directly, so it must
	 * not be null.
	 */
	public MessageNoticeAdapter(List<Message> list, Context context){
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
		return position;
	}
	
	public void refresh(List<Message> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.message_notice_list_items, parent, false);
			viewHolder.message_title = (TextView) convertView.findViewById(R.id.message_title);
			viewHolder.message_send_person = (TextView) convertView.findViewById(R.id.message_send_person);
			viewHolder.message_send_time = (TextView) convertView.findViewById(R.id.message_send_time);
			viewHolder.arrow = (TextView) convertView.findViewById(R.id.arrow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),"iconfont2/iconfont.ttf");
		viewHolder.arrow.setTypeface(iconfont);
		viewHolder.message_title.setText(list.get(position).getTitle());
		viewHolder.message_send_person.setText("推送人："+list.get(position).getSendperson());
		// getSendtime must be a decimal count of milliseconds; a null or non-numeric value makes
		// Long.parseLong throw NumberFormatException, which nothing here catches. For example
		// "60000" is formatted as 1970-01-01 00:01 when the device's default time zone is UTC.
		long millis = Long.parseLong(list.get(position).getSendtime());
		Timestamp ts = new Timestamp(millis);
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		viewHolder.message_send_time.setText(sdf.format(ts));
		return convertView;
	}

	class ViewHolder{
		private TextView message_title, message_send_person, message_send_time, arrow;
	}
}
