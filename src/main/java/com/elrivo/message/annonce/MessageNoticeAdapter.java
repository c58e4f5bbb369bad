package com.elrivo.message.annonce;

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

/**
 * Binds Message entries to list rows, reusing each row's ViewHolder through the view tag. The list
 * reference comes from the activity, which mutates the same list and then calls refresh to swap
 * the reference and redraw. Each row shows the title, the sender with a prefix, and the send time
 * parsed from milliseconds.
 */
public class MessageNoticeAdapter extends BaseAdapter {

	private List<Message> list;
	private Context context;

	public MessageNoticeAdapter(List<Message> list, Context context) {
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
		// The row position doubles as the item id.
		return position;
	}

	// 刷新数据
	public void refresh(List<Message> list) {
		// The activity passes the list it already shares with this adapter, so the reference
		// normally stays the same and only the redraw matters.
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用view
		ViewHolder viewHolder = null;
		// The views are looked up only when a new row is inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_notice_list_items, parent, false);
			viewHolder.message_title = (TextView) convertView
					.findViewById(R.id.message_title);
			viewHolder.message_send_person = (TextView) convertView
					.findViewById(R.id.message_send_person);
			viewHolder.message_send_time = (TextView) convertView
					.findViewById(R.id.message_send_time);
			viewHolder.arrow = (TextView) convertView.findViewById(R.id.arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon font is loaded from assets again on every getView call.
		Typeface iconfont = Typeface.createFromAsset(context.getAssets(),
				"iconfont2/iconfont.ttf");
		viewHolder.arrow.setTypeface(iconfont);
		viewHolder.message_title.setText(list.get(position).getTitle());
		viewHolder.message_send_person.setText("推送人："
				+ list.get(position).getSendperson());
		// sendtime must be a decimal count of milliseconds; an empty or non-numeric value throws
		// NumberFormatException, which nothing here catches.
		long millis = Long.parseLong(list.get(position).getSendtime());
		Timestamp ts = new Timestamp(millis);
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The time is formatted in the device's default time zone, to the minute.
		viewHolder.message_send_time.setText(sdf.format(ts));
		return convertView;
	}

	class ViewHolder {
		private TextView message_title;
		private TextView message_send_person;
		private TextView message_send_time;
		private TextView arrow;
	}
}
