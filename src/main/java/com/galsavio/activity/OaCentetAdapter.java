/*
 * Binds a collection of Icon entries, each showing an image, a name and a count badge that appears
 * only when the count is not "0". Views are recycled through a static Holder stored in the row's
 * tag, and refresh replaces the data list and redraws.
 */
package com.galsavio.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.login.Icon;

import java.util.ArrayList;

public class OaCentetAdapter extends BaseAdapter{
	private ArrayList<Icon> mData = null;
	private LayoutInflater mInflater = null;
	private Context mContext;
	public OaCentetAdapter(ArrayList<Icon> Data, Context context){
		mData = Data;
		mContext = context;
		mInflater = LayoutInflater.from(context);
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
	
	public void refresh(ArrayList<Icon> data){
		mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			// Inflated with a null parent, so layout params from the item's root XML are dropped.
			convertView = mInflater.inflate(R.layout.ghj_oa_center_item,null);
			holder.mImageView = (ImageView)convertView.findViewById(R.id.item_image1);
			holder.mTextView = (TextView)convertView.findViewById(R.id.item_text1);
			holder.messageNumber = (TextView)convertView.findViewById(R.id.ghj_showSZImage);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		Icon item = mData.get(position);
		holder.mImageView.setBackgroundDrawable(item.getImage());
		holder.mTextView.setText(item.getiName());
		// The count is compared as text, so "00" or "" still shows the badge, and a null count
		// throws NullPointerException. Both branches set visibility, so a recycled row never keeps
		// an old badge.
		if(!mData.get(position).getNum().equals("0")){
			holder.messageNumber.setVisibility(View.VISIBLE);
			holder.messageNumber.setText(mData.get(position).getNum());
		}else{
			holder.messageNumber.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class Holder{
		ImageView mImageView;
		TextView  mTextView;
		TextView  messageNumber;
	}

}
