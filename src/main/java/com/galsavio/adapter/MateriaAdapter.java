/*
 * Lists application materials, one row per Db_Material, each showing its name, whether it is
 * required, and either that material's photo grid or an address selector image. The constructor
 * builds newList, which holds one photo list for each material. Each getView call binds the
 * matching photo list to a new PhotoGridMaterAdapter whose type is the row position.
 */
package com.galsavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ghjmobile.R;
import com.galsavio.ghj.domain.Db_Material;
import com.galsavio.ghj.processReporting.ImageItem;
import com.galsavio.zaixianbanli.SBMaterialActivity;

import java.util.ArrayList;
import java.util.List;

public class MateriaAdapter extends BaseAdapter{
	
	private Context context;
	private List<Db_Material> list;
	private LayoutInflater mInflater;
	private GridView photoGird = null;
	private PhotoGridMaterAdapter adapterPhoto;
	// 拍摄的照片数量
	private int numberPhotos = 0;
	// 是否为档案的拍摄照片
	private boolean isNewDossier = true;
	// 显示照片的集合
	private List<ImageItem> photoList;
	
	private SBMaterialActivity sBMaterialActivity;
	
	ImageItem defaultItem = new ImageItem();
	
	
	
	private List<List<ImageItem>> newList;
	
	private boolean isFirst = true;
	
	
	/**
	 * The context must be an SBMaterialActivity, or the cast throws ClassCastException.
	 */
	public MateriaAdapter(List<Db_Material> list,Context context) {
		this.list=list;
		this.context=context;
		sBMaterialActivity = (SBMaterialActivity) context;
		mInflater=LayoutInflater.from(context);
		isFirst = true;
		
		newList = new ArrayList<List<ImageItem>>();
		
		// Seeds each row with a single ImageItem tagged with its row index, so
		// newList.get(position) lines up with list.get(position); for three materials newList ends
		// with three one-item lists tagged 0, 1 and 2.
		for(int i = 0 ; i < list.size() ; i++){
			ArrayList<ImageItem> li = new ArrayList<ImageItem>();
			ImageItem item = new ImageItem();
			item.setPosition(i);
			li.add(item);
			newList.add(li);
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		boolean isImport=false;
		if(convertView == null){
			viewHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.ghj_material_item, null);
			viewHolder.material_name=(TextView) convertView.findViewById(R.id.material_name);
			viewHolder.material_important=(TextView) convertView.findViewById(R.id.material_important);
			viewHolder.photo_grid=(GridView) convertView.findViewById(R.id.photo_grid);
			viewHolder.sel_address=(ImageView)convertView.findViewById(R.id.sel_address);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.material_name.setText(list.get(position).getName());
		 isImport=list.get(position).isImport();
		// The required flag picks the label: true shows 必要, false shows 非必要.
		if(isImport==true){
			viewHolder.material_important.setText("必要");
		}else{
			viewHolder.material_important.setText("非必要");
		}
		// Row index 4 hides the photo grid and shows the sel_address image; every other row does
		// the reverse. Both visibilities are set in each branch because a recycled row view may
		// come from the other kind of row.
		if(position==4){
			viewHolder.photo_grid.setVisibility(View.GONE);
			viewHolder.sel_address.setVisibility(View.VISIBLE);
		}else{
			viewHolder.photo_grid.setVisibility(View.VISIBLE);
			viewHolder.sel_address.setVisibility(View.GONE);
			// A new photo adapter is built on every bind, with the row position as its type;
			// photoList and adapterPhoto are fields, so after scrolling they hold whichever row
			// was bound last.
			photoList=newList.get(position);
			adapterPhoto=new PhotoGridMaterAdapter(context, photoList, position);
			viewHolder.photo_grid.setAdapter(adapterPhoto);
				
		}
		
		return convertView;
	}
	
	
	
	/**
	 * Caches the row's child views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private TextView material_name,material_important;
		private GridView photo_grid;
		private ImageView sel_address;
	}

	
	
	
}
