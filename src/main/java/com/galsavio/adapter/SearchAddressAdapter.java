/*
 * Shows address search results as a list, one row per Db_PoiResul, with its name above its
 * address. The host swaps in new results through refresh, which redraws the list.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_PoiResul;

import java.util.List;

/**
 * 
* 类名称：SearchAddressAdapter
* 类描述：地址配适器
 */
public class SearchAddressAdapter extends BaseAdapter {
	
	private List<Db_PoiResul> mList;
	private Context context;
	public SearchAddressAdapter(Context context,List<Db_PoiResul> mList) {
		this.context=context;
		this.mList=mList;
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
		return position;
	}
	/**
	 * 刷新数据
	 * @param list
	 */
	public void refresh(List<Db_PoiResul> list) {
		// Stores the caller's list itself, so the adapter and caller share it; an empty list shows
		// no rows.
		mList=list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflates a row only when no recycled view is offered, and keeps its TextViews in the tag
		// for reuse.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.adapter_poiaddress_item, null);
			mViewHolder.tv_city=(TextView) convertView.findViewById(R.id.tv_city);
			mViewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The result's name goes into the tv_city view and its address into tv_address.
		mViewHolder.tv_city.setText(mList.get(position).getName());
		mViewHolder.tv_address.setText(mList.get(position).getAddress());
		
		
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView tv_city,tv_address;
	}
	
	

}
