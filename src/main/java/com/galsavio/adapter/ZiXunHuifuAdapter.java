/*
 * Shows a consultation thread as a list, one row per Db_ghj_HuiFu. Each row's heading says whether
 * the entry is a consultation or a reply, judged by its status text. Below the heading, the row
 * shows the content, the person who handled it and the time. onRefresh swaps in a new list and
 * redraws.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_ghj_HuiFu;

import java.util.List;

/**
 * 
* 类名称：ZiXunHuifuAdapter
* 类描述：咨询回复
 */
public class ZiXunHuifuAdapter extends BaseAdapter {

	private List<Db_ghj_HuiFu> list;
	private Context context;
	
	public ZiXunHuifuAdapter(Context context, List<Db_ghj_HuiFu> list) {
		super();
		this.context=context;
		this.list  = list;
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
	
	/**
	 * Replaces the list reference without copying it and notifies the view, so the next layout
	 * reads counts and rows from the new list.
	 */
	public void onRefresh(List<Db_ghj_HuiFu> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
     	ViewHolder mViewHolder;
		// Inflates a row only when no recycled view is offered; the four TextViews are cached in
		// the tag.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_zixunhuifu, null);
			mViewHolder.zixun_title=(TextView) convertView.findViewById(R.id.zixun_title);
			mViewHolder.zixun_content=(TextView) convertView.findViewById(R.id.zixun_content);
			mViewHolder.zixun_ren=(TextView)convertView.findViewById(R.id.zixun_ren);
			mViewHolder.zixun_shijian=(TextView) convertView.findViewById(R.id.zixun_shijian);
			
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		//判断是否为咨询信息
		String type = list.get(position).getHuifu_status();
		// Only the statuses 首次咨询, 再次咨询 and 结束咨询 count as consultations and get the 咨询内容 heading;
		// any other status is treated as a reply. Both branches fill content, person and time the
		// same way, and only the heading differs.
		if(type.equals("首次咨询") || type.equals("再次咨询") || type.equals("结束咨询")){
			mViewHolder.zixun_title.setText("咨询内容");
			mViewHolder.zixun_content.setText(list.get(position).getHuifu_content());
			mViewHolder.zixun_ren.setText(list.get(position).getDeal_person());
			mViewHolder.zixun_shijian.setText(list.get(position).getHuifu_time());
		}else{
			mViewHolder.zixun_title.setText("回复内容");
			mViewHolder.zixun_content.setText(list.get(position).getHuifu_content());
			mViewHolder.zixun_ren.setText(list.get(position).getDeal_person());
			mViewHolder.zixun_shijian.setText(list.get(position).getHuifu_time());
		}
				
		
		return convertView;
	}
	
	/**
	 * Holds the four TextViews of one row so a recycled row is rebound without new lookups.
	 */
	class ViewHolder{
		private TextView zixun_title,zixun_content,zixun_ren,zixun_shijian;
		
		
	}

}
